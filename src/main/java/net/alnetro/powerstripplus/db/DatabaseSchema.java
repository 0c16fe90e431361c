/*
 * Holds the database layout as three parallel arrays: table i is tableNames[i], and its column j
 * is tableColumns[i][j] with the SQL type tableColumnTypes[i][j]. The getters hand out the arrays
 * themselves, so every caller shares the same data.
 */
package net.alnetro.powerstripplus.db;

public class DatabaseSchema {

	/**
	 * The order is fixed: the upgrade steps in DatabaseManager reach these tables as indices 0, 1
	 * and 2.
	 */
	private static String tableNames[] = { "alarm_info", "roster_items", "device_info", };

	private static String tableColumns[][] = { { "_id", "time", "device_jid", "text", "path", "read", "type", "invite_uid",
		"invite_nickname", "dev_nickname", "auth", "dispose_type" }, { "_id", "friend_group", "user",
		"name", "display_name", "compare_spell", "item_type", "item_status", "device_type", "favorite",
		"presence_type", "presence_status", "skin_id", "auth", "avatar_url" },
		{ "_id", "devjid", "devuuid", "devpass", "apssid", "appass", "qrcode", "manufacturer",
		"modelname", "serialnumber", "softwareversion", "mac_address", "weixin_qr_code", "connect_wifi_ssid" }, };

	/**
	 * Each type row must have as many entries as its column row (12, 15 and 14); a shorter type
	 * row makes table creation throw ArrayIndexOutOfBoundsException.
	 */
	private static String tableColumnTypes[][] = { { "INTEGER PRIMARY KEY AUTOINCREMENT", "TIMESTAMP", "text", "text",
			"text", "INTEGER DEFAULT 0", "text", "text", "text", "text", "INTEGER","text DEFAULT 'UNDISPOSED'" },
			{ "INTEGER PRIMARY KEY AUTOINCREMENT", "text", "text", "text", "text", "text", "text", "text",
		"INTEGER", "INTEGER", "text", "text", "INTEGER","INTEGER", "text"}, { "INTEGER PRIMARY KEY AUTOINCREMENT", "text", "text", "text", "text",
		"text", "text", "text", "text", "text", "text", "text", "text", "text" }, };

	public static String[] getTableNames() {
		return tableNames;
	}

	public static String[][] getTableColumns() {
		return tableColumns;
	}

	public static String[][] getTableColumnTypes() {
		return tableColumnTypes;
	}
}
