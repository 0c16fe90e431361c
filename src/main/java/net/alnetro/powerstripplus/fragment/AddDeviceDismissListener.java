/*
 * Dismisses the fragment's dialog when a view is clicked, and does nothing if that dialog is null
 * or no longer showing.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class AddDeviceDismissListener implements View.OnClickListener {
    final AddDeviceFragment fragment;
    AddDeviceDismissListener(AddDeviceFragment f) {
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
        }
    }
}
