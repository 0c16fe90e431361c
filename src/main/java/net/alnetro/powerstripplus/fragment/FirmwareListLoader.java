/*
 * Produces an observable of available firmware updates, found from the roster item's device type
 * and the device's current firmware version.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;

class FirmwareListLoader implements rx.functions.Func0 {

    final DeviceInfo deviceInfo;
    final DeviceManagerFragment fragment;

    FirmwareListLoader(DeviceManagerFragment fragment, DeviceInfo info) {
        this.fragment = fragment;
        this.deviceInfo = info;
    }

    @Override
    public Object call() {
        return fetchFirmwareList();
    }

    public rx.Observable<ArrayList<FirmwareUpdateInfo>> fetchFirmwareList() {
        // The numeric device type is passed as a string; without a DeviceInfo the version argument
        // is null. The lookup runs synchronously during call().
        return rx.Observable.just(fragment.getFirmwareUpdateInfos(String.valueOf(fragment.rosterItem.devicetype), deviceInfo != null ? deviceInfo.firmwareversion : null));
    }


}
