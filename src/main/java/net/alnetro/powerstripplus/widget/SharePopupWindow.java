/*
 * Shows a ShareBoardView, filled from the given ShareParams, as a full-screen popup over a
 * translucent backdrop.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import net.alnetro.powerstripplus.bean.ShareParams;

/**
 * 分享弹窗
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Context context, ShareParams shareParams){
        super(context);
        initView(context,shareParams);
    }

    private void initView(Context context,ShareParams shareParams){
        ShareBoardView centerView = new ShareBoardView(context);
        centerView.setShareParams(shareParams);
        setContentView(centerView);
        // Matching the parent in both directions lets the translucent background cover the whole
        // area behind the board.
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // Focusable, so the popup takes key input while shown, and outside-touchable, so it also
        // receives touches outside its content.
        setFocusable(true);

        // 设置半透明背景
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        setTouchable(true);
    }
}
