package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/**
 * A device's identity, firmware and upgrade state as it reports them.
 */
public class DeviceInfo implements Serializable {

    /**
     * Plain public fields with no checks; a String that is never filled stays null.
     */
    public String manufacturer;

    public String modelname;

    public String serialnumber;

    public String firmwareversion;

    public String mac_address;

    public String connect_wifi_ssid;

    /** 9801 downloading, 9802 upgrading, 0 when idle. */
    public int upgradeStatus;

    public int upgradeProgress;
}
