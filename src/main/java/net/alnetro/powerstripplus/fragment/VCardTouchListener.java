/*
 * Dismisses the fragment's QR popup, if one exists, on any touch reported by the activity. The
 * event itself is not inspected.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;

import net.alnetro.powerstripplus.activity.BaseActivity;

class VCardTouchListener implements BaseActivity.TouchListener {
    final VCardFragment fragment;
    VCardTouchListener(VCardFragment f) {
        fragment = f;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (fragment.qrPopup != null) {
            fragment.qrPopup.dismiss();
        }
    }
}
