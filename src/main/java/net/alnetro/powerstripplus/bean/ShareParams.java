/*
 * Collects the activity, text, title, share target, page address, image and result listener for
 * one share action; only the activity is set by the constructor.
 */
package net.alnetro.powerstripplus.bean;

import android.app.Activity;

import net.alnetro.powerstripplus.widget.ShareBoardView;

public class ShareParams {

    public Activity mActivity;

    public String mContent;

    public String mTitle;

    /**
     * 分享的对象
     */
    public String mShareObj;

    /**
     * 分享的网页链接地址
     */
    public String mShareUrl;

    public String mImageUrl;

    public ShareBoardView.ShareListener mShareListener;

    public ShareParams(Activity activity) {
        mActivity = activity;
    }
}
