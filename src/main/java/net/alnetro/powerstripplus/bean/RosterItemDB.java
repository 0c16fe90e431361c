/*
 * Extends the SDK roster entry with local database fields: row id, favorite flag, skin id, and a
 * display name with its pinyin sort key. The display name and sort key are derived by
 * setDisplayName, which the copying constructor and initForLocalDevice call, while copy takes them
 * as stored from another record. Group names are saved as one semicolon-joined string and restored
 * by addGroupNames. Presence and existence checks go to the presence manager, the roster DAO and
 * the device manager.
 */
package net.alnetro.powerstripplus.bean;

import android.text.TextUtils;

import net.alnetro.linkus.helper.PinyinUtils;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.utils.AppSettings;

import org.jivesoftware.smack.util.StringUtils;

public class RosterItemDB extends RosterItem {

    public long _id;

    public boolean favorite;

    public String displayName;

    public long skinId;

    public String compareSpell;

    public RosterItemDB(String LID) {
        super(LID);
    }

    /**
     * Copies the SDK entry's fields one by one, then derives displayName and compareSpell from the
     * copied name and type.
     */
    public RosterItemDB(RosterItem rosterItem) {
        super(rosterItem.LID);
        this.groupNames.addAll(rosterItem.groupNames);
        this.devicetype = rosterItem.devicetype;
        this.name = rosterItem.name;
        this.avatarUrl = rosterItem.avatarUrl;
        this.itemType = rosterItem.itemType;
        this.itemStatus = rosterItem.itemStatus;
        this.presenceType = rosterItem.presenceType;
        this.presenceStatus = rosterItem.presenceStatus;
        this.auth = rosterItem.auth;
        setDisplayName();
    }

    public String groupNamesToString() {
        StringBuilder sb = new StringBuilder();
        // Each name gets a trailing semicolon, so groups a and b become "a;b;", and no groups give
        // "".
        for (String groupName : groupNames)
            sb.append(groupName).append(";");
        return sb.toString();
    }

    public void addGroupNames(String groupNames) {
        if (groupNames == null || groupNames.length() == 0)
            return;
        // String.split drops the trailing empty piece, so "a;b;" restores exactly a and b; a null
        // or empty string adds nothing.
        String[] groupNameArray = groupNames.split(";");
        if (groupNameArray != null)
            for (int i = 0; i < groupNameArray.length; i++)
                this.groupNames.add(groupNameArray[i]);
    }

    public static boolean isSlaveDevice(int devicetype) {
        // Any type number of 60000 or more counts as a slave device.
        return devicetype >= 60000;
    }

    /**
     * Derives the display name and returns this so the call can be chained after construction.
     */
    public RosterItemDB initForLocalDevice() {
        setDisplayName();
        this.auth = 2;
        return this;
    }

    public boolean isOnline() {
        return PresenceManager.isAvailable(this);
    }

    /**
     * 是否是web native(本地化)设备
     */
    public boolean isNativeUIDevice() {
        return isWebRTCDevice() || isWatchDevice();
    }

    public boolean isExist() {
        // Needs a non-empty LID, then true if the roster DAO has that LID or the device manager
        // knows it as a local device.
        return (LID != null && LID.length() != 0) && (DaoFactory.getRosterDao().hasItem(LID) || ManagerFactory.getDeviceManager().isLocalDevice(LID));
    }

    public boolean isOnlyLocalDevice() {
        // True only for a device known locally to the device manager that has no roster DAO row.
        return (LID != null && LID.length() != 0) && (!DaoFactory.getRosterDao().hasItem(LID)) && ManagerFactory.getDeviceManager().isLocalDevice(LID);
    }

    /**
     * 判断设备是否支持
     */
    public boolean isAppSupportDevice() {
        return isEtznDevice();
    }

    /**
     * 判断设备是否支持
     */
    public static boolean isAppSupportDevice(int devicetype) {
        return isEtznDevice(devicetype);
    }

    public boolean isEtznDevice() {
        return isEtznDevice(devicetype);
    }

    /**
     * Accepts every type, so both isAppSupportDevice overloads return true for any device.
     */
    public static boolean isEtznDevice(int devicetype) {
        return true;
    }

    public void setDisplayName() {
        // Order of choice: a set name wins; otherwise, outside debug mode, the configured type
        // name; failing that the LID itself for BLE devices, or the part StringUtils.parseName
        // takes from it for others. In debug mode the type lookup is skipped.
        if (!TextUtils.isEmpty(this.name)) {
            displayName = name;
        } else if (!MyApplication.debugMode) {
            DeviceType deviceType = AppSettings.getInstance().getDeviceType(this.devicetype);
            if (deviceType != null && !TextUtils.isEmpty(deviceType.device_type_name)) {
                displayName = deviceType.device_type_name;
            } else {
                if (isBLEDevice()) {
                    displayName = LID;
                } else {
                    displayName = StringUtils.parseName(LID);
                }
            }
        } else if (isBLEDevice()) {
            displayName = LID;
        } else {
            displayName = StringUtils.parseName(LID);
        }

        // The sort key falls back to "#" when pinyin conversion gives null or empty, so such names
        // sort together under one bucket.
        compareSpell = PinyinUtils.toPinyin(displayName);
        if (compareSpell == null || compareSpell.length() == 0)
            compareSpell = "#";
    }

    /**
     * Overwrites this object's fields from the given record except LID, and appends to the current
     * group names instead of replacing them; displayName and compareSpell are taken as stored, not
     * recomputed.
     */
    public RosterItemDB copy(RosterItemDB dbRosterItem) {
        this._id = dbRosterItem._id;
        this.groupNames.addAll(dbRosterItem.groupNames);
        this.devicetype = dbRosterItem.devicetype;
        this.favorite = dbRosterItem.favorite;
        this.name = dbRosterItem.name;
        this.avatarUrl = dbRosterItem.avatarUrl;
        this.itemType = dbRosterItem.itemType;
        this.itemStatus = dbRosterItem.itemStatus;
        this.presenceType = dbRosterItem.presenceType;
        this.presenceStatus = dbRosterItem.presenceStatus;
        this.auth = dbRosterItem.auth;

        this.displayName = dbRosterItem.displayName;
        this.skinId = dbRosterItem.skinId;
        this.compareSpell = dbRosterItem.compareSpell;
        return this;
    }
}
