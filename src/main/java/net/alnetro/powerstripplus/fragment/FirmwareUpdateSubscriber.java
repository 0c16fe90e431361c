/*
 * When the firmware lookup returns a non-empty list, shows the update flag and gives the version
 * row a listener that starts an update with that list.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

/**
 * Shows the update flag when new firmware versions are available.
 */
class FirmwareUpdateSubscriber extends ResultSubscriber<ArrayList<FirmwareUpdateInfo>> {

    final DeviceManagerFragment fragment;

    FirmwareUpdateSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<FirmwareUpdateInfo> updateInfos) {
        // A null or empty list leaves both the flag and the row's click listener as they were.
        if (updateInfos != null && updateInfos.size() != 0) {
            fragment.updateFlagView.setVisibility(View.VISIBLE);
            fragment.versionUpdateLayout.setOnClickListener(new FirmwareUpdateClickListener(this, updateInfos));
        }
    }

    /**
     * Lookup errors change nothing on screen.
     */
    @Override
    public void onFailure(Throwable e) {

    }
}
