package net.alnetro.linkus.sdk.bean;

import android.bluetooth.BluetoothAdapter;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * One roster contact (a device or a user) with its presence; equal items have the same LID.
 */
public class RosterItem implements Serializable {

    /** How the app reaches the device. */
    public enum DeviceCategory { WIFI, BLE }

    public String LID;

    /**
     * A LinkedHashSet keeps group names in the order they were added and drops a name that is
     * added twice.
     */
    public Set<String> groupNames = new LinkedHashSet<String>();

    public int devicetype;

    public String name;

    public String avatarUrl;

    public String itemType;

    public String itemStatus;

    public String presenceType;

    public String presenceStatus;

    /** 1 owner, 2 control, 3 read only, 0 unknown. */
    public int auth;

    /**
     * Only the LID is set here; auth, devicetype and upgrade fields start at 0 and the Strings
     * start as null.
     */
    public RosterItem(String LID) {
        this.LID = LID;
    }

    public void addGroupName(String groupName) {
        groupNames.add(groupName);
    }

    /** Bluetooth devices are kept under their hardware address instead of an XMPP address. */
    public boolean isBLEDevice() {
        // A null LID gives false, so such an item counts as a WIFI device.
        return LID != null && BluetoothAdapter.checkBluetoothAddress(LID);
    }

    public DeviceCategory getDeviceCategory() {
        return isBLEDevice() ? DeviceCategory.BLE : DeviceCategory.WIFI;
    }

    /** Cameras are the only devices that stream over WebRTC; this app's strips do not. */
    public boolean isWebRTCDevice() {
        return false;
    }

    public boolean isWatchDevice() {
        return false;
    }

    /** No device of this app is reached over HTTP alone; all of them go over XMPP. */
    public boolean isHTTPDevice() {
        return false;
    }

    /** The access level, or null when the roster gave none. */
    public RosterPacket.Auth getAuth() {
        return RosterPacket.Auth.fromInt(auth);
    }

    public boolean isAuthOwner() {
        // isAuthOwner and isAuthRead are both false for 2 (control) and for 0.
        return auth == 1;
    }

    public boolean isAuthRead() {
        return auth == 3;
    }

    /** The presence type, or null when no presence was seen. */
    public Presence.Type getType() {
        // valueOf throws IllegalArgumentException unless presenceType is exactly a Presence.Type
        // constant name, as RosterChangeListener stores it.
        return presenceType == null ? null : Presence.Type.valueOf(presenceType);
    }

    @Override
    public boolean equals(Object o) {
        // Only the LID counts; groups, presence and auth do not, so a set holds one item per LID.
        return o instanceof RosterItem && LID != null && LID.equals(((RosterItem) o).LID);
    }

    @Override
    public int hashCode() {
        // Hashes the LID alone, matching equals.
        return LID == null ? 0 : LID.hashCode();
    }
}
