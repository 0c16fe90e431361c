/*
 * Shows a SharePopupWindow for the given parameters at the bottom of the sharing activity's
 * window.
 */
package net.alnetro.powerstripplus.utils;

import android.view.Gravity;

import net.alnetro.powerstripplus.bean.ShareParams;
import net.alnetro.powerstripplus.widget.SharePopupWindow;

/**
 * Opens the share board over the sharing activity.
 */
public class ShareUtils {

    public static void share(ShareParams params) {
        // Anchored to the activity's decor view with zero offsets, so params.mActivity must be
        // set.
        new SharePopupWindow(params.mActivity, params)
                .showAtLocation(params.mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
