/*
 * Flat record of one device that merges two sources: the onboarding QR data (LID, type, id,
 * password, extension) and the live DeviceInfo details. setDeviceQrInfo and getDeviceQrInfo copy
 * the same five fields in opposite directions, so a record filled from a QR object gives back an
 * equal-valued new one. setDeviceInfo fills the hardware and upgrade fields and leaves the QR
 * fields alone.
 */
package net.alnetro.powerstripplus.bean;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

public class DeviceInfoDB {

    public String LID;

    public int devicetype;

    public String deviceid;

    public String password;

    public String extension;

    public String qrcode;

    public String manufacturer;

    public String modelname;

    public String serialnumber;

    public String firmwareversion;

    public String mac_address;

    public String connect_wifi_ssid;

    public String apssid;

    public String appass;

    public String weixin_qr_code;

    public int upgradeStatus;

    public int upgradeProgress;

    public DeviceInfoDB() {
    }

    public DeviceInfoDB(String LID) {
        this.LID = LID;
    }

    /**
     * Overwrites only the five QR fields; the argument must be non-null or the first read throws.
     */
    public void setDeviceQrInfo(DeviceQrInfo deviceQrInfo) {
        LID = deviceQrInfo.LID;
        devicetype = deviceQrInfo.devicetype;
        deviceid = deviceQrInfo.deviceid;
        password = deviceQrInfo.password;
        extension = deviceQrInfo.extension;
    }

    /**
     * Builds a fresh DeviceQrInfo on each call, so later edits to it do not reach this record.
     */
    public DeviceQrInfo getDeviceQrInfo() {
        DeviceQrInfo deviceQrInfo = new DeviceQrInfo();
        deviceQrInfo.LID = LID;
        deviceQrInfo.devicetype = devicetype;
        deviceQrInfo.deviceid = deviceid;
        deviceQrInfo.password = password;
        deviceQrInfo.extension = extension;
        return deviceQrInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // A null DeviceInfo leaves every field as it was rather than clearing them.
        if(deviceInfo != null) {
            manufacturer = deviceInfo.manufacturer;
            modelname = deviceInfo.modelname;
            serialnumber = deviceInfo.serialnumber;
            firmwareversion = deviceInfo.firmwareversion;
            mac_address = deviceInfo.mac_address;
            connect_wifi_ssid = deviceInfo.connect_wifi_ssid;
            upgradeStatus = deviceInfo.upgradeStatus;
            upgradeProgress = deviceInfo.upgradeProgress;
        }
    }
}
