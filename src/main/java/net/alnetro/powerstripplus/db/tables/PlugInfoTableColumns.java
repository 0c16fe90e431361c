/*
 * Column-name constants for the plug info table: a device jid, a time and a text column, plus the
 * inherited _ID.
 */
package net.alnetro.powerstripplus.db.tables;

import java.io.Serializable;

public class PlugInfoTableColumns extends BaseTableColumns implements Serializable {

    public static final String KEY_DEVICE_JID = "device_jid";
    public static final String KEY_TIME = "time";
    public static final String KEY_TEXT = "text";
}
