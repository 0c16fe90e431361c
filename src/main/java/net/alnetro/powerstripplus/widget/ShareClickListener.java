/*
 * Handles the share board's platform buttons. Each recognised button id starts an Umeng
 * ShareAction for one platform (Qzone, QQ, WeChat, WeChat Moments or Sina Weibo). Every share uses
 * the same text, title, target link and launcher-icon image, and sends its results to the board's
 * umShareListener.
 */
package net.alnetro.powerstripplus.widget;

import android.app.Activity;
import android.view.View;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.alnetro.powerstripplus.R;

// 按钮点击监听
class ShareClickListener implements View.OnClickListener {
    final ShareBoardView board;

    ShareClickListener(ShareBoardView board) {
        this.board = board;
    }

    @Override
    public void onClick(final View v) {
        // Built on every click, before the id is checked, and used by whichever branch runs.
        UMImage image = new UMImage(board.getContext(), R.mipmap.ic_launcher);
        // Only these five ids start a share; any other id falls through the switch with no action.
        switch (v.getId()) {
            case R.id.qzone:
                // Sets the SDK's static debug flag on every share click.
                Config.DEBUG = true;
                // Casts the board's context to Activity, so the board must be created with an
                // Activity context or this throws ClassCastException.
                new ShareAction((Activity) board.getContext())
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(board.umShareListener)
                        .withText("可以APP设定开关的插排，生活必备，智能发烧友的掌中宝贝。")
                        .withTitle("易联网插--开关尽在掌握中")
                        .withTargetUrl("http://sj.qq.com/myapp/detail.htm?apkName=net.alnetro.powerstripplus")
                        .withMedia(image)
                        .share();
                break;
            // This branch and the ones below repeat the Qzone builder chain with only setPlatform
            // changed, so any content edit has to be made in all five.
            case R.id.qq:
                Config.DEBUG = true;
                new ShareAction((Activity) board.getContext())
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(board.umShareListener)
                        .withText("可以APP设定开关的插排，生活必备，智能发烧友的掌中宝贝。")
                        .withTitle("易联网插--开关尽在掌握中")
                        .withTargetUrl("http://sj.qq.com/myapp/detail.htm?apkName=net.alnetro.powerstripplus")
                        .withMedia(image)
                        .share();
                break;
            case R.id.wechat:
                Config.DEBUG = true;
                new ShareAction((Activity) board.getContext())
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(board.umShareListener)
                        .withText("可以APP设定开关的插排，生活必备，智能发烧友的掌中宝贝。")
                        .withTitle("易联网插--开关尽在掌握中")
                        .withTargetUrl("http://sj.qq.com/myapp/detail.htm?apkName=net.alnetro.powerstripplus")
                        .withMedia(image)
                        .share();
                break;
            case R.id.wechat_circle:
                Config.DEBUG = true;
                new ShareAction((Activity) board.getContext())
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(board.umShareListener)
                        .withText("可以APP设定开关的插排，生活必备，智能发烧友的掌中宝贝。")
                        .withTitle("易联网插--开关尽在掌握中")
                        .withTargetUrl("http://sj.qq.com/myapp/detail.htm?apkName=net.alnetro.powerstripplus")
                        .withMedia(image)
                        .share();
                break;
            case R.id.weibo:
                Config.DEBUG = true;
                new ShareAction((Activity) board.getContext())
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(board.umShareListener)
                        .withText("可以APP设定开关的插排，生活必备，智能发烧友的掌中宝贝。")
                        .withTitle("易联网插--开关尽在掌握中")
                        .withTargetUrl("http://sj.qq.com/myapp/detail.htm?apkName=net.alnetro.powerstripplus")
                        .withMedia(image)
                        .share();
                break;
        }
    }

}
