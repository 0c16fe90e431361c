/*
 * Column-name constants for the roster item table. Each row describes one roster entry: its user,
 * name and display name, compare spell, item type and status, presence type and status, auth,
 * avatar URL, group, favorite flag, skin id and device type. As in the other column classes, these
 * public Strings and the inherited _ID are what listColumns returns.
 */
package net.alnetro.powerstripplus.db.tables;

import java.io.Serializable;

public class RosterItemTableColumns  extends BaseTableColumns implements Serializable {

    public static final String  KEY_ROSTER_ITEM_USER = "user";
    public static final String  KEY_ROSTER_ITEM_NAME = "name";
    public static final String  KEY_ROSTER_ITEM_DISPLAY_NAME = "display_name";
    public static final String  KEY_ROSTER_ITEM_COMPARE_SPELL = "compare_spell";
    public static final String  KEY_ROSTER_ITEM_ITEM_TYPE = "item_type";
    public static final String  KEY_ROSTER_ITEM_ITEM_STATUS = "item_status";
    public static final String  KEY_ROSTER_ITEM_PRESENCE_TYPE = "presence_type";
    public static final String  KEY_ROSTER_ITEM_PRESENCE_STATUS = "presence_status";
    public static final String  KEY_ROSTER_ITEM_AUTH = "auth";
    public static final String  KEY_ROSTER_ITEM_AVATAR_URL = "avatar_url";
    public static final String  KEY_ROSTER_ITEM_GROUP = "friend_group";
    /**
     * The constant is spelled FAVIRITE, but the column it names is "favorite"; code must refer to
     * it by the constant name as it stands.
     */
    public static final String  KEY_ROSTER_ITEM_FAVIRITE = "favorite";
    public static final String  KEY_ROSTER_ITEM_SKIN_ID = "skin_id";
    public static final String  KEY_ROSTER_ITEM_DEVICE_TYPE = "device_type";

}
