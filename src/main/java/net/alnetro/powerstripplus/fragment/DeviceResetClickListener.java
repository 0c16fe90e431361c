package net.alnetro.powerstripplus.fragment;

import android.content.DialogInterface;

class DeviceResetClickListener implements DialogInterface.OnClickListener {

    final DeviceManagerFragment1 fragment;

    DeviceResetClickListener(DeviceManagerFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.loadWifiName(fragment.rosterItem.LID);
    }
}
