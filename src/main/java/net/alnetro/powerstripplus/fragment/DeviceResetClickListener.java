/*
 * Dialog button handler that closes the dialog, then calls the device manager fragment's
 * loadWifiName with its roster item's LID.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class DeviceResetClickListener implements DialogInterface.OnClickListener {

    final DeviceManagerFragment fragment;

    DeviceResetClickListener(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.loadWifiName(fragment.rosterItem.LID);
    }
}
