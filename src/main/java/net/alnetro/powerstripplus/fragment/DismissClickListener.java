/*
 * Click handler whose only action is closing the device info fragment's popup window.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final DeviceInfoFragment fragment;

    DismissClickListener(DeviceInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.popupWindow.dismiss();

    }
}
