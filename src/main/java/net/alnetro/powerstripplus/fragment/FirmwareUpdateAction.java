/*
 * Applies one firmware update status report to the device management screen on the main thread.
 * Under the shared updatingDevices lock, a terminal status removes the device address and
 * unregisters the fragment's firmware listener. One of three screen states is then chosen:
 * failure, success with the new version, or progress. Any exception raised here is printed and
 * swallowed.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.R;

import rx.functions.Action1;

class FirmwareUpdateAction implements Action1<Long> {

    /**
     * The listener that scheduled this action; its fragment supplies every view and field updated
     * here.
     */
    final FirmwareUpdateListener listener;
    final DownloadResponse response;
    final String deviceAddress;

    /**
     * 根据固件升级状态更新界面
     */
    FirmwareUpdateAction(FirmwareUpdateListener listener, DownloadResponse response, String deviceAddress) {
        this.listener = listener;
        this.response = response;
        this.deviceAddress = deviceAddress;
    }

    /** Failed or upgraded, of the device or its slave: the update is over. */
    static boolean isFinished(int status) {
        return status == DownloadResponse.STATUTS_FAILED || status == DownloadResponse.STATUTS_UPGRADED
                || status == DownloadResponse.STATUTS_SLAVE_FAILED || status == DownloadResponse.STATUTS_SLAVE_UPGRADED;
    }

    @Override
    public void call(Long tick) {
        updateProgress(tick);
    }

    public void updateProgress(Long tick) {
        try {
            // This is the same lock FirmwareUpdateListener holds while writing
            // firmwareUpdateStatus.
            synchronized (DeviceManagerFragment.updatingDevices) {
                if (isFinished(response.status)) {
                    DeviceManagerFragment.updatingDevices.remove(deviceAddress);
                    // Unregistering the fragment's registered listener after a terminal status
                    // stops further reports for this update.
                    ManagerFactory.getDeviceManager().removeFirmwarUpdateListener(listener.fragment.firmwareUpdateListener);

                }
            }
            // 9800 and 19800 (a slave failed) report failure and re-enable the update entry; 0 and
            // 10000 (a slave upgraded) report success; other codes fall to the progress branch.
            if (response.status == DownloadResponse.STATUTS_FAILED || response.status == DownloadResponse.STATUTS_SLAVE_FAILED) {
                listener.fragment.showToast(R.string.firmware_update_failure);
                listener.fragment.versionUpdateLayout.setEnabled(true);

            } else if (response.status == DownloadResponse.STATUTS_UPGRADED || response.status == DownloadResponse.STATUTS_SLAVE_UPGRADED) {
                // On success the cached lidCache value becomes the recorded firmware version and
                // is displayed. The bar is set to 100 while hidden, and the fragment is reattached
                // as click listener so the update entry responds again.
                listener.fragment.deviceInfoDb.firmwareversion = listener.fragment.lidCache;
                listener.fragment.versionProgressBar.setVisibility(View.INVISIBLE);
                listener.fragment.versionView.setVisibility(View.VISIBLE);
                listener.fragment.versionView.setText(listener.fragment.deviceInfoDb.firmwareversion);
                listener.fragment.versionProgressBar.setProgress(100);
                listener.fragment.updateFlagView.setVisibility(View.INVISIBLE);
                listener.fragment.showToast(R.string.R_string_firmware_update_success);
                listener.fragment.versionUpdateLayout.setEnabled(true);
                listener.fragment.versionUpdateLayout.setOnClickListener(listener.fragment);

            } else {
                // Any non-terminal status shows the bar in place of the version text. ProgressBar
                // clamps response.progress to 0 through the bar's max.
                listener.fragment.versionProgressBar.setVisibility(View.VISIBLE);
                listener.fragment.versionView.setVisibility(View.INVISIBLE);
                listener.fragment.versionProgressBar.setProgress(response.progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
