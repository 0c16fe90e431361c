package net.alnetro.powerstripplus.fragment;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.FirmwareUpdateInfo;

class FirmwareListLoader implements rx.c.z {

    final DeviceInfo deviceInfo;
    final DeviceManagerFragment1 fragment;

    FirmwareListLoader(DeviceManagerFragment1 fragment, DeviceInfo info) {
        this.fragment = fragment;
        this.deviceInfo = info;
    }

    @Override
    public Object call() {
        return fetchFirmwareList();
    }

    public rx.bk<ArrayList<FirmwareUpdateInfo>> fetchFirmwareList() {
        return rx.bk.a(fragment.getFirmwareUpdateInfos(String.valueOf(fragment.rosterItem.devicetype), deviceInfo != null ? deviceInfo.firmwareversion : null));
    }


}
