/*
 * Column-name constants for the alarm info table. Each public static String here, plus the
 * inherited _ID, is what BaseTableColumns.listColumns collects by reflection, so any new public
 * String field becomes another listed column.
 */
package net.alnetro.powerstripplus.db.tables;

import java.io.Serializable;

public class AlarmInfoTableColumns extends BaseTableColumns implements Serializable {

    public static final String KEY_DEVICE_JID = "device_jid";
    public static final String KEY_DEV_NICKNAME = "dev_nickname";
    public static final String KEY_TIME = "time";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TEXT = "text";
    public static final String KEY_PATH = "path";
    public static final String KEY_AUTH = "auth";
    public static final String KEY_READ = "read";

    /**
     * From here on the columns hold data for invitation rows: the invite uid, the dispose type and
     * the invite nickname.
     */
    public static final String KEY_INVITE_UID = "invite_uid";
    public static final String KEY_DISPOSE = "dispose_type";
    public static final String KEY_INVITE_NICKNAME = "invite_nickname";

}
