/*
 * Dialog button handler that closes the dialog, then has the device manager fragment query the
 * device identified by its roster item's LID.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class DeviceClearClickListener implements DialogInterface.OnClickListener {

    final DeviceManagerFragment fragment;

    DeviceClearClickListener(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.queryDevice(fragment.rosterItem.LID);
    }
}
