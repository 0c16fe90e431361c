/*
 * Opens one SQLite database per signed-in user, named after the current user's uid, and builds or
 * migrates its tables from the parallel arrays in DatabaseSchema. getInstance must run first,
 * because it loads those arrays into the static fields that the helper's onCreate and upgrade
 * steps read. The helper and the open database are cached after the first open. close tears both
 * down and drops the singleton, so the next getInstance starts afresh and can open a different
 * user's file.
 */
package net.alnetro.powerstripplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.AlarmInfo;

public class DatabaseManager {

	private static LinkusLogger logger = LinkusLogger.getLogger(DatabaseManager.class.getName());
	private static DatabaseManager instance = null;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which runs upgradeVersion once for each
	 * version above the stored one; a version with no case in the switch changes nothing.
	 */
	private static int DB_VERSION = 4;
	private static String noTablesMessage = "no tables";
	/**
	 * Shared by every instance; it stays empty unless onCreate ran without a schema.
	 */
	private static String statusMessage = "";
	private OpenHelper helper;
	private SQLiteDatabase database;

	private static String[] tableNames;
	private static String[][] tableColumns;
	private static String[][] tableColumnTypes;

	private DatabaseManager() {
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
			tableNames = DatabaseSchema.getTableNames();
			tableColumns = DatabaseSchema.getTableColumns();
			tableColumnTypes = DatabaseSchema.getTableColumnTypes();
		}
		return instance;
	}

	public SQLiteDatabase getWritableDatabase() throws SQLException {
		if (helper == null) {
			// Returns null instead of opening a database when the current user has no uid, so
			// callers must handle a null result.
			String name = MyApplication.getCurrentUser().uid;
			if (TextUtils.isEmpty(name)) {
				logger.e("DatabaseHelper database name is null");
				return null;
			}
			logger.i("DatabaseHelper database name====" + name);
			helper = new OpenHelper(name, MyApplication.getInstance());
		}
		// The helper is reused across calls; only the database reference is refreshed.
		database = helper.getWritableDatabase();
		return database;
	}

	public SQLiteDatabase getReadableDatabase(boolean writable) throws SQLException {
		if (helper == null) {
			String name = MyApplication.getCurrentUser().uid;
			helper = new OpenHelper(name, MyApplication.getInstance());
		}
		database = helper.getReadableDatabase();
		return database;
	}

	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		if (helper != null) {
			helper.close();
			helper = null;
		}
		instance = null;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(String dbName, Context context) {
			super(context, dbName, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// tableNames is filled by getInstance; if it is still null, no tables are made and
			// getStatusMessage reports it.
			if (tableNames == null) {
				statusMessage = noTablesMessage;
			} else {
				for (int i = 0; i < tableNames.length; i++) {
					String sql = "CREATE TABLE " + tableNames[i] + " (";
					for (int j = 0; j < tableColumns[i].length; j++) {
						sql += tableColumns[i][j] + " " + tableColumnTypes[i][j] + ",";
					}
					// Drops the trailing comma before closing the list, e.g. device_info becomes
					// CREATE TABLE device_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,devjid
					// text,...,connect_wifi_ssid text). A fresh install gets the full current
					// schema this way, so no upgrade step runs for it.
					sql = sql.substring(0, sql.length() - 1) + ")";
					db.execSQL(sql);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Steps run one version at a time, e.g. stored version 2 opened at version 4 runs case
			// 3 then case 4, so each case holds only the changes its own version brought.
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				upgradeVersion(db, i);
			}
		}

		private void upgradeVersion(SQLiteDatabase db, int newVersion) {
			// Tables and columns are picked by position in DatabaseSchema, so reordering those
			// arrays changes which columns these steps alter.
			switch (newVersion) {
			case 1:
				break;
			case 2:
				addColumn(db, tableNames[0], tableColumns[0][5], tableColumnTypes[0][5]);
				addColumn(db, tableNames[0], tableColumns[0][6], tableColumnTypes[0][6]);
				addColumn(db, tableNames[0], tableColumns[0][7], tableColumnTypes[0][7]);
				addColumn(db, tableNames[0], tableColumns[0][8], tableColumnTypes[0][8]);
				addColumn(db, tableNames[0], tableColumns[0][9], tableColumnTypes[0][9]);
				addColumn(db, tableNames[0], tableColumns[0][10], tableColumnTypes[0][10]);
				ContentValues values = new ContentValues();
				values.put(tableColumns[0][5], AlarmInfo.Type.ALARM.name());
				updateMatchingRows(db, tableNames[0], values);
				
				// roster_items is dropped and rebuilt from its current column list, so the rows it
				// held are lost in this step.
				dropTable(db, tableNames[1]);
				createTable(db, 1);
				addColumn(db, tableNames[2], tableColumns[2][11], tableColumnTypes[2][11]);
				addColumn(db, tableNames[2], tableColumns[2][12], tableColumnTypes[2][12]);
				break;
			case 3:
				addColumn(db, tableNames[1], tableColumns[1][14], tableColumnTypes[1][14]);
				break;
			case 4:
				addColumn(db, tableNames[2], tableColumns[2][13], tableColumnTypes[2][13]);
				break;
			}
		}

		private void dropTable(SQLiteDatabase db, String tableName) {
			String sql = "DROP TABLE " + tableName;
			db.execSQL(sql);
		}
		
		private void createTable(SQLiteDatabase db, int index) {
			String sql = "CREATE TABLE " + tableNames[index] + " (";
			for (int j = 0; j < tableColumns[index].length; j++) {
				sql += tableColumns[index][j] + " " + tableColumnTypes[index][j] + ",";
			}
			sql = sql.substring(0, sql.length() - 1) + ")";
			db.execSQL(sql);
		}

		/**
		 * Existing rows get the column's DEFAULT, or null when the type declares none.
		 */
		private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
			String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
			db.execSQL(sql);
		}

		// Sets the given values on rows where the first value's column is still null
		private void updateMatchingRows(SQLiteDatabase db, String tableName, ContentValues values) {
			// ContentValues keeps no entry order, so the key chosen here is well defined only when
			// values holds a single entry.
			String key = values.valueSet().iterator().next().getKey();
			String whereClause = key + " is null";
			db.update(tableName, values, whereClause, null);
			// The caller's ContentValues is emptied after the update.
			values.clear();
		}
	}
}
