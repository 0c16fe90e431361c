/*
 * Delivers a DownloadResponse together with the sn string of the device it concerns.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.cwmprpc.DownloadResponse;

public interface DeviceFirmwareUpdateListener {

    public void onResponse(String sn, DownloadResponse downloadResponse);

}
