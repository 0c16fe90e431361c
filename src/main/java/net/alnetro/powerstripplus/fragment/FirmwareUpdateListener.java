/*
 * Receives firmware update reports from the SDK and forwards those for the fragment's current
 * device to FirmwareUpdateAction on the main thread. A report with a null response or lid, or one
 * for another device, is dropped.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.concurrent.TimeUnit;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;
import net.alnetro.linkus.sdk.listener.DeviceFirmwareUpdateListener;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 固件升级的回调
 */


class FirmwareUpdateListener implements DeviceFirmwareUpdateListener {

    final DeviceManagerFragment fragment;


    FirmwareUpdateListener(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String lid, DownloadResponse downloadResponse) {
        if (downloadResponse != null && lid != null && lid.equals(fragment.getDeviceLid())) {
            synchronized (DeviceManagerFragment.updatingDevices) {
                // The status is written here and read later on the main thread, so it is guarded
                // by the same updatingDevices lock that FirmwareUpdateAction uses.
                fragment.firmwareUpdateStatus = downloadResponse.status;
            }
            Subscription subscription = Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FirmwareUpdateAction(this, downloadResponse, lid));

            // Added to the fragment's subscriptions so the pending main-thread action is tracked
            // with the fragment's other work.
            fragment.subscriptions.add(subscription);

        }
    }

}
