/*
 * Bundles a device's DeviceInfo with its night mode code and an optional roster entry that is set
 * later through setRosterItem.
 */
package net.alnetro.powerstripplus.bean;

import java.io.Serializable;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;

public class MyDeviceInfo implements Serializable {
    public static int MODE_CLOSE = 0;
    public static int MODE_OPEN = 1;
    public static int MODE_NO_FIND = -1;
    public DeviceInfo mDeviceInfo;
    public int mNightMode;
    public RosterItem mRosterItem;

    public MyDeviceInfo(DeviceInfo mDeviceInfo, int mNightMode) {
        super();
        this.mDeviceInfo = mDeviceInfo;
        this.mNightMode = mNightMode;
    }
    public boolean isNightMode() {
        // Compares against the literals 0 and -1, the starting values of MODE_CLOSE and
        // MODE_NO_FIND; those static fields are not final, and reassigning them would not change
        // this test.
        return mNightMode != 0 && mNightMode != -1;
    }

    public RosterItem getRosterItem() {
        return mRosterItem;
    }

    public void setRosterItem(RosterItem mRosterItem) {
        this.mRosterItem = mRosterItem;
    }
}
