/*
 * Share panel that inflates a layout with five share targets and routes every tap to one shared
 * click listener built with this view. Share results go to a UMShareListener that is also bound to
 * this view. setShareParams stores the content in a protected field.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.ShareParams;

public class ShareBoardView extends RelativeLayout {
    LinkusLogger logger = LinkusLogger.getLogger(ShareBoardView.class.getSimpleName());
    protected ShareParams shareParams;
    private SHARE_MEDIA shareMedia;
    UMShareListener umShareListener = new ShareResultListener(this);

    /**
     * Field initializers run before the constructor body, so both listeners exist when the buttons
     * are wired.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

    public ShareBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout to this view, so the ids below are found among its children.
        inflate(getContext(), R.layout.layout_share_board_powerstrip, this);
        TextView wechat = (TextView) findViewById(R.id.wechat);
        TextView wechatCircle = (TextView) findViewById(R.id.wechat_circle);
        TextView qq = (TextView) findViewById(R.id.qq);
        TextView qzone = (TextView) findViewById(R.id.qzone);
        TextView weibo = (TextView) findViewById(R.id.weibo);

        wechat.setOnClickListener(clickListener);
        wechatCircle.setOnClickListener(clickListener);
        qq.setOnClickListener(clickListener);
        qzone.setOnClickListener(clickListener);
        weibo.setOnClickListener(clickListener);
    }

    public ShareBoardView(Context context) {
        // Delegates with null attributes and no default style.
        this(context, null, 0);
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public interface ShareListener {
        public void onSuccess();
    }
}
