/*
 * Serves the alarm_info, roster_items and device_info SQLite tables as a ContentProvider. Each
 * operation maps the URI through the static UriMatcher to a table name and, for URIs ending in a
 * number, a row id, then works on the database obtained from DatabaseManager. A row-id URI limits
 * the statement to that _ID, combined with any caller selection. delete, insert, query and update
 * hold the shared LOCK while using the database; bulkInsert relies on a transaction instead.
 * Writes notify the ContentResolver so registered observers can requery.
 */
package net.alnetro.powerstripplus.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.db.DatabaseManager;

public class AlnetroProvider extends ContentProvider {
	
	/**
	 * Codes returned by URI_MATCHER: each table has one code for its collection path and one for
	 * its "/#" single-row path.
	 */
	public static final int CODE_ALARM_INFO = 0x01;
	public static final int CODE_ALARM_INFO_ID = 0x02;
	public static final int CODE_ROSTER_ITEMS = 0x03;
	public static final int CODE_ROSTER_ITEMS_ID = 0x04;
	public static final int CODE_DEVICE_INFO = 0X05;
	public static final int CODE_DEVICE_INFO_ID = 0X06;
	
	/**
	 * Static, so it serializes database access across all provider instances, not just this one.
	 */
	private static final Object LOCK = new Object();
	
	/**
	 * "#" matches one numeric segment, so ".../alarm_info/5" gives CODE_ALARM_INFO_ID, while
	 * ".../alarm_info/abc" gives NO_MATCH and every method throws IllegalArgumentException.
	 */
	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.ALARM_INFO_PATH, CODE_ALARM_INFO);
		URI_MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.ALARM_INFO_PATH+"/#", CODE_ALARM_INFO_ID);
		URI_MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.ROSTER_ITEMS_PATH, CODE_ROSTER_ITEMS);
		URI_MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.ROSTER_ITEMS_PATH+"/#", CODE_ROSTER_ITEMS_ID);
		URI_MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.DEVICE_INFO_PATH, CODE_DEVICE_INFO);
		URI_MATCHER.addURI(ProviderContract.AUTHORITY, ProviderContract.DEVICE_INFO_PATH+"/#", CODE_DEVICE_INFO_ID);
	}
	
	LinkusLogger LOGGER = LinkusLogger.getLogger(AlnetroProvider.class.getSimpleName());
	
	/**
	 * Opens nothing here; each operation fetches the database from DatabaseManager when it runs.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// -1 means the URI named the whole table; the "/#" cases replace it with the parsed row
		// id.
		long id = -1;
		String tableName = null;
		switch (URI_MATCHER.match(uri)) {
			case CODE_ALARM_INFO:
				tableName = "alarm_info";
				break;
			case CODE_ALARM_INFO_ID:
				tableName = "alarm_info";
				id = ContentUris.parseId(uri);
				break;
			case CODE_ROSTER_ITEMS:
				tableName = "roster_items";
				break;
			case CODE_ROSTER_ITEMS_ID:
				tableName = "roster_items";
				id = ContentUris.parseId(uri);
				break;
			case CODE_DEVICE_INFO:
				tableName = "device_info";
				break;
			case CODE_DEVICE_INFO_ID:
				tableName = "device_info";
				id = ContentUris.parseId(uri);
				break;
			default:
				throw new IllegalArgumentException("未知Uri:" + uri);
        }
		if (tableName == null) {
			return 0;
		}
		synchronized (LOCK) {
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			if (db == null) {
				LOGGER.e("delete failed , db is null...");
				// Returns -1 instead of a row count, so a caller can tell a missing database apart
				// from zero deleted rows.
				return -1;
			}
			int count;
			if (id != -1) {
				// For ".../device_info/7" with selection "name=?", this becomes "_id=7 and
				// (name=?)". The parentheses stop an OR in the caller's selection from escaping
				// the id check.
				String where = BaseColumns._ID + "=" + id;
				if (selection != null && !selection.equals("")) {
					where = where + " and (" + selection + ")";
				}
				count = db.delete(tableName, where, selectionArgs);
			} else {
				count = db.delete(tableName, selection, selectionArgs);
			}
			// Notifies the request URI after every delete, even when count is 0.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

	/**
	 * Collection URIs map to "dir" MIME types and "/#" URIs map to "item" types, following the
	 * Android cursor type convention.
	 */
	@Override
	public String getType(Uri uri) {
		String type;
		switch (URI_MATCHER.match(uri)) {
			case CODE_ALARM_INFO:
				type = "vnd.android.cursor.dir/alarm_info";
				break;
			case CODE_ALARM_INFO_ID:
				type = "vnd.android.cursor.item/alarm_info";
				break;
			case CODE_ROSTER_ITEMS:
				type = "vnd.android.cursor.dir/roster_items";
				break;
			case CODE_ROSTER_ITEMS_ID:
				type = "vnd.android.cursor.item/roster_items";
				break;
			case CODE_DEVICE_INFO:
				type = "vnd.android.cursor.dir/device_info";
				break;
			case CODE_DEVICE_INFO_ID:
				type = "vnd.android.cursor.item/device_info";
				break;
			default:
				throw new IllegalArgumentException("未知Uri:" + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertedUri = null;
		String tableName = null;
		// Only collection URIs are accepted; a "/#" URI falls to default and throws.
		switch (URI_MATCHER.match(uri)) {
			case CODE_ALARM_INFO:
				tableName = "alarm_info";
				break;
			case CODE_ROSTER_ITEMS:
				tableName = "roster_items";
				break;
			case CODE_DEVICE_INFO:
				tableName = "device_info";
				break;
			default:
				throw new IllegalArgumentException("未知Uri:" + uri);
		}
		if (tableName == null) {
			return insertedUri;
		}
		synchronized (LOCK) {
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			if (db == null) {
				LOGGER.e("insert failed , db is null...");
				return insertedUri;
			}
			// Passing _ID as the null-column hack lets an empty ContentValues still insert a row,
			// with NULL in _ID.
			long rowId = db.insert(tableName, BaseColumns._ID, values);
			// SQLiteDatabase.insert returns -1 on failure, so the method then returns null and
			// sends no notification.
			if (rowId > 0) {
				// For example, ".../alarm_info" with row 12 gives ".../alarm_info/12", and that
				// row URI is the one notified.
				insertedUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(insertedUri, null);
				return insertedUri;
			}
		}
		return insertedUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int insertCount = 0;
		String tableName = null;
		switch (URI_MATCHER.match(uri)) {
			case CODE_ALARM_INFO:
				tableName = "alarm_info";
				break;
			case CODE_ROSTER_ITEMS:
				tableName = "roster_items";
				break;
			case CODE_DEVICE_INFO:
				tableName = "device_info";
				break;
			default:
				throw new IllegalArgumentException("未知Uri:" + uri);
		}
		if (tableName == null) {
			return insertCount;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		if (db == null) {
			LOGGER.e("bulkInsert failed , db is null...");
			return -1;
		}
		// All rows go in one transaction. The first failed insert throws SQLException, skipping
		// setTransactionSuccessful, so endTransaction in finally rolls back every earlier row and
		// the exception reaches the caller.
		db.beginTransaction(); 
		try {
			for (ContentValues contentValues : values) {
				long rowId = db.insert(tableName, null, contentValues); 
				if (rowId <= 0) {
					throw new SQLException("Failed to insert row into " + uri); 
				}
			}
			db.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
			// Set only after every row succeeded; an empty array returns 0 but still sends a
			// notification.
			insertCount = values.length;
		} finally {
			db.endTransaction();
		}
		return insertCount;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		long id = -1;
		String tableName = null;
		switch (URI_MATCHER.match(uri)) {
			case CODE_ALARM_INFO:
				tableName = "alarm_info";
				break;
			case CODE_ALARM_INFO_ID:
				tableName = "alarm_info";
				id = ContentUris.parseId(uri);
				break;
			case CODE_ROSTER_ITEMS:
				tableName = "roster_items";
				break;
			case CODE_ROSTER_ITEMS_ID:
				tableName = "roster_items";
				id = ContentUris.parseId(uri);
				break;
			case CODE_DEVICE_INFO:
				tableName = "device_info";
				break;
			case CODE_DEVICE_INFO_ID:
				tableName = "device_info";
				id = ContentUris.parseId(uri);
				break;
			default:
				throw new IllegalArgumentException("未知Uri:" + uri);
		}
		if (tableName == null) {
			return cursor;
		}
		synchronized (LOCK) {
			// Reads go through the writable database as well, so a null from DatabaseManager makes
			// the query return null too.
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			if (db == null) {
				LOGGER.e("query failed , db is null...");
				return cursor;
			}
			if (id == -1) {
				cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
			} else {
				String where = BaseColumns._ID + "=" + id;
				if (selection != null && !selection.equals("")) {
					where += " and (" + selection + ")";
				}
				cursor = db.query(tableName, projection, where, selectionArgs, null, null, sortOrder);
			}
		}
		// The cursor is returned after the lock is released, and the caller is responsible for
		// closing it.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		long id = -1;
		String tableName = null;
		switch (URI_MATCHER.match(uri)) {
			case CODE_ALARM_INFO:
				tableName = "alarm_info";
				break;
			case CODE_ALARM_INFO_ID:
				tableName = "alarm_info";
				id = ContentUris.parseId(uri);
				break;
			case CODE_ROSTER_ITEMS:
				tableName = "roster_items";
				break;
			case CODE_ROSTER_ITEMS_ID:
				tableName = "roster_items";
				id = ContentUris.parseId(uri);
				break;
			case CODE_DEVICE_INFO:
				tableName = "device_info";
				break;
			case CODE_DEVICE_INFO_ID:
				tableName = "device_info";
				id = ContentUris.parseId(uri);
				break;
			default:
				throw new IllegalArgumentException("未知Uri:" + uri);
		}
		if (tableName == null) {
			return 0;
		}
		synchronized (LOCK) {
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			if (db == null) {
				LOGGER.e("update failed , db is null...");
				// As in delete, -1 signals a missing database rather than a row count.
				return -1;
			}
			int count;
			if (id == -1) {
				count = db.update(tableName, values, selection, selectionArgs);
			} else {
				String where = BaseColumns._ID + "=" + id;
				if (selection != null && !selection.equals("")) {
					where += " and (" + selection + ")";
				}
				count = db.update(tableName, values, where, selectionArgs);
			}
			// Notifies the URI as requested, so a single-row update notifies the "/#" URI rather
			// than the collection URI.
			getContext().getContentResolver().notifyChange(uri, null);
			return count;
		}
	}

}
