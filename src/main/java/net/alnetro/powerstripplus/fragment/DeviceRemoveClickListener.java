/*
 * Dialog button handler that closes the dialog, then calls the device manager fragment's
 * syncDevice with its roster item's LID.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class DeviceRemoveClickListener implements DialogInterface.OnClickListener {

    final DeviceManagerFragment fragment;

    DeviceRemoveClickListener(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.syncDevice(fragment.rosterItem.LID);
    }
}
