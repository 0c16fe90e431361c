/*
 * Moves the wired waiting page on with the LID from parsed device QR info. Both references are
 * fixed at construction, so the task can be posted and run later.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

class WaitingWiredDeviceRunnable implements Runnable {

    private final NetworkingWaitingWiredFragment fragment;
    private final DeviceQrInfo deviceInfo;

    WaitingWiredDeviceRunnable(NetworkingWaitingWiredFragment networkingWaitingWiredFragment, DeviceQrInfo deviceQrInfo_) {
        fragment = networkingWaitingWiredFragment;
        deviceInfo = deviceQrInfo_;
    }

    @Override
    public void run() {
        fragment.skipWithLid(deviceInfo.LID);
    }
}
