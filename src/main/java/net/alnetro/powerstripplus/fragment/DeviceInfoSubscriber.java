/*
 * Stores fetched device info in the fragment and in deviceInfoDb, then runs the firmware update
 * check and refreshes the device views. A null value or a failure changes nothing.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class DeviceInfoSubscriber extends ResultSubscriber<DeviceInfo> {

    final DeviceManagerFragment fragment;

    /**
     * 获取到设备信息的回调
     */
    DeviceInfoSubscriber(DeviceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(DeviceInfo value) {
        if (value != null) {
            // The field and deviceInfoDb are assigned before checkFirmwareUpdate and
            // updateDeviceView are called.
            fragment.deviceInfo = value;
            fragment.deviceInfoDb.setDeviceInfo(fragment.deviceInfo);
            fragment.checkFirmwareUpdate();
            fragment.updateDeviceView();
        }
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
