/*
 * Click handler that FirmwareUpdateSubscriber puts on the version row once updates exist, reaching
 * the DeviceManagerFragment through that subscriber. A click sends the first one or two list
 * entries to the device service. On success it registers the fragment's progress listener under
 * the device LID in a static map and swaps the version label for a progress bar reset to zero. On
 * failure it re-enables the row.
 */
package net.alnetro.powerstripplus.fragment;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.utils.LoginManager;
import net.alnetro.powerstripplus.utils.ToastUtils;

/**
 * Starts the firmware update when the device is available and not read-only.
 */
class FirmwareUpdateClickListener implements View.OnClickListener {

    /**
     * Set on each accepted click to the list's first entry; its version is also copied into the
     * fragment's lidCache.
     */
    FirmwareUpdateInfo primaryUpdate;
    /**
     * Stays null when the list holds a single entry.
     */
    FirmwareUpdateInfo secondaryUpdate;
    final FirmwareUpdateSubscriber subscriber;
    /**
     * Raw list whose entries are cast to FirmwareUpdateInfo on use; FirmwareUpdateSubscriber only
     * builds this listener with a non-empty list, so get(0) always finds an entry there.
     */
    final ArrayList updates;

    FirmwareUpdateClickListener(FirmwareUpdateSubscriber subscriber, ArrayList list) {
        this.subscriber = subscriber;
        this.updates = list;
        primaryUpdate = null;
        secondaryUpdate = null;
    }

    @Override
    public void onClick(View v) {

        // A click while logged out does nothing and shows no message.
        if (LoginManager.getLoginState() == LoginManager.LoginState.LOGIN) {
            if (subscriber.fragment.checkDeviceAvailable()) {
                // An auth value of 3 gets the read-only toast and no update.
                if (subscriber.fragment.rosterItem.auth == 3) {
                    ToastUtils.showCachedToast(R.string.toast_only_read);
                } else {
                    primaryUpdate = (FirmwareUpdateInfo) updates.get(0);
                    subscriber.fragment.lidCache = primaryUpdate.version;

                    // Example: for a list [A, B, C] the service receives A as primary and B as
                    // secondary; C is never sent.
                    if (updates.size() >= 2) {
                        secondaryUpdate = (FirmwareUpdateInfo) updates.get(1);
                    }
                    if (ServiceLocator.getDeviceService().startFirmwareUpdate(subscriber.fragment.rosterItem.LID, primaryUpdate, secondaryUpdate)) {
                        if (subscriber.fragment.rosterItem != null && !TextUtils.isEmpty(subscriber.fragment.rosterItem.LID) && subscriber.fragment.firmwareUpdateListener != null) {
                            // The map is static, so the entry is held by the class and not by this
                            // fragment instance.
                            DeviceManagerFragment.firmwareListeners.put(subscriber.fragment.rosterItem.LID, subscriber.fragment.firmwareUpdateListener);
                        }
                        ToastUtils.showCachedToast(R.string.device_version_start_updating);
                        // Disabling the row stops further taps from starting another update while
                        // this one runs.
                        subscriber.fragment.versionUpdateLayout.setEnabled(false);
                        subscriber.fragment.versionView.setVisibility(View.INVISIBLE);
                        subscriber.fragment.versionProgressBar.setVisibility(View.VISIBLE);
                        subscriber.fragment.versionProgressBar.setProgress(0);
                    } else {
                        ToastUtils.showCachedToast(R.string.device_version_start_updating_failure);
                        // The row is enabled again so the user can retry.
                        subscriber.fragment.versionUpdateLayout.setEnabled(true);
                    }
                }
            }
        }
    }
}
