/*
 * Reads and writes alarm records through the app's ContentResolver at the ProviderContract alarm
 * URIs, never touching SQLite directly. fromCursor and toContentValues are the one mapping between
 * a row and an AlarmInfo, and every query and write here goes through them. List queries copy each
 * row into a new list, return an empty list when nothing matches, and mostly sort newest first by
 * time. Single lookups return null when no row matches. Paging works by appending LIMIT and OFFSET
 * to the sort-order argument.
 */
package net.alnetro.powerstripplus.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.db.tables.AlarmInfoTableColumns;
import net.alnetro.powerstripplus.provider.ProviderContract;

import org.jivesoftware.smack.packet.RosterPacket;

public class AlarmInfoDao {

	public AlarmInfo getById(long id) {
		AlarmInfo item = null;
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ContentUris.withAppendedId(ProviderContract.ALARM_INFO_ID_URI, id)
				, null, null, null, null);
		// null comes back both when no row has this id and when the provider returns no cursor.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			item = fromCursor(cursor);
			cursor.close();
		}
		return item;
	}

	public Uri insert(AlarmInfo item) {
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		ContentValues values = toContentValues(item);
		return resolver.insert(ProviderContract.ALARM_INFO_URI, values);
	}

	public List<AlarmInfo> getAll() throws SQLException {
		List<AlarmInfo> itemList = new ArrayList<AlarmInfo>();
		
		// All table columns are requested so that fromCursor finds every index it reads.
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class), null, null, "time desc");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemList.add(fromCursor(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return itemList;
	}

	public int markAsRead(long id) {
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Uri uri = ContentUris.withAppendedId(ProviderContract.ALARM_INFO_ID_URI, id);
		ContentValues values = new ContentValues();
		// Stored as 1, which the == 1 test in fromCursor and the read = 0 filter in countUnread
		// rely on.
		values.put("read", true);
		return resolver.update(uri, values, null, null);
	}

	public ArrayList<AlarmInfo> getPage(int offset, int pageSize) {
		ArrayList<AlarmInfo> itemList = new ArrayList<>();
		
		// LIMIT and OFFSET ride on the sort-order string, so they work only where the provider
		// puts that string at the end of ORDER BY; e.g. offset 20 with pageSize 10 yields the 21st
		// to 30th newest rows.
		String selection = "time desc limit " + pageSize + " offset " + offset;
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class), 
				null, null, selection);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemList.add(fromCursor(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return itemList;
	}

	public ArrayList<AlarmInfo> getPageExcludingSos(String deviceJID, int offset, int pageSize) {
		ArrayList<AlarmInfo> itemList = new ArrayList<>();
		
		// Rows whose path is null are left out too, because a != comparison with NULL is not true
		// in SQL.
		String where = "device_jid= ? and path != ?";
		String[] whereArgs = new String[] { deviceJID, "Watch.Sos.Report" };
		String sortBy = "time desc limit " + pageSize + " offset " + offset;
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI
				, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class)
				, where, whereArgs, sortBy);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemList.add(fromCursor(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return itemList;
	}

	public ArrayList<AlarmInfo> getSosReportPage(String deviceJID, int offset, int pageSize) {
		ArrayList<AlarmInfo> itemList = new ArrayList<>();
		
		// The mirror of getPageExcludingSos: it returns only this device's rows with the SOS
		// report path, paged the same way.
		String where = "device_jid= ? and path= ?";
		String[] whereArgs = new String[] { deviceJID, "Watch.Sos.Report" };
		String sortBy = "time desc limit " + pageSize + " offset " + offset;
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class),
				where, whereArgs, sortBy);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemList.add(fromCursor(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return itemList;
	}

	public int countByDevice(String deviceJID) throws SQLException {
		return 0;
	}

	/**
	 * Deletes through the collection URI with an _id selection and returns the number of rows
	 * removed, 0 when the id is absent.
	 */
	public int deleteById(long id) throws SQLException {
		return MyApplication.getInstance().getContentResolver().delete(ProviderContract.ALARM_INFO_URI, 
				"_id= ?", new String[] { String.valueOf(id) });
	}

	public int countUnread() {
		int size = 0;
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI,
				AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class), "read = 0", null, null);
		if (cursor != null) {
			size = cursor.getCount();
			cursor.close();
		}
		return size;
	}

	/**
	 * The cursor must already sit on a row and hold every column read here. type and dispose_type
	 * go through Enum.valueOf, which throws on a null or unknown name; dispose_type defaults to
	 * UNDISPOSED in the schema.
	 */
	public static AlarmInfo fromCursor(Cursor cursor) {
		String typeString = cursor.getString(cursor.getColumnIndex("type"));
		AlarmInfo item = new AlarmInfo(AlarmInfo.Type.valueOf(typeString));
		item._id = cursor.getLong(cursor.getColumnIndex("_id"));
		item.time = cursor.getLong(cursor.getColumnIndex("time"));
		item.device_jid = cursor.getString(cursor.getColumnIndex("device_jid"));
		item.text = cursor.getString(cursor.getColumnIndex("text"));
		item.path = cursor.getString(cursor.getColumnIndex("path"));
		item.invite_uid = cursor.getString(cursor
				.getColumnIndex("invite_uid"));
		item.invite_nickname = cursor.getString(cursor
				.getColumnIndex("invite_nickname"));
		item.dev_nickname = cursor.getString(cursor
				.getColumnIndex("dev_nickname"));
		item.auth = RosterPacket.Auth.fromInt(cursor
				.getInt(cursor.getColumnIndex("auth")));
		// Any stored value other than 1 reads as unread.
		item.read = cursor.getInt(cursor.getColumnIndex("read")) == 1 ? true : false;
		item.disposeType = AlarmInfo.DisposeType.valueOf(cursor.getString(cursor.getColumnIndex("dispose_type")));
		return item;
	}

	public static ContentValues toContentValues(AlarmInfo item) {
		ContentValues values = new ContentValues();
		// An _id of 0 is left out, so an insert lets the table assign the next AUTOINCREMENT key.
		if (item._id != 0) {
			values.put("_id", item._id);
		}
		values.put("time", item.time);
		values.put("device_jid", item.device_jid);
		values.put("text", item.text);
		values.put("path", item.path);
		values.put("read", item.read);
		// type is required; a null type throws here.
		values.put("type", item.type.name());
		// Null optional fields are omitted rather than written as null, so updateAlarmInfo keeps
		// the stored value for them.
		if (item.invite_uid != null) {
			values.put("invite_uid", item.invite_uid);
		}
		if (item.invite_nickname != null) {
			values.put("invite_nickname", item.invite_nickname);
		}
		if (item.dev_nickname != null) {
			values.put("dev_nickname", item.dev_nickname);
		}
		if (item.auth != null) {
			values.put("auth", item.auth.getValue());
		}
		if (item.disposeType != null) {
			values.put("dispose_type", item.disposeType.name());
		}
		return values;
	}

	public void deleteAll() {
		// A null selection targets every alarm row.
		MyApplication.getInstance().getContentResolver().delete(ProviderContract.ALARM_INFO_URI, null, null);
	}
	
	public ArrayList<AlarmInfo> getNewerThan(long time) {
		ArrayList<AlarmInfo> itemList = new ArrayList<>();
		
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class)
				, "time > ?", new String[] { String.valueOf(time) }, "time desc");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemList.add(fromCursor(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return itemList;
	}

	public ArrayList<AlarmInfo> getByDeviceSince(String deviceJID, long time) {
		ArrayList<AlarmInfo> itemList = new ArrayList<>();
		
		String where = "time > ? and device_jid= ?";
		// Uses the same strict time test as getNewerThan, narrowed to one device.
		String[] whereArgs = new String[] { String.valueOf(time), deviceJID };
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI, AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class)
				, where, whereArgs, "time desc");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemList.add(fromCursor(cursor));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return itemList;
	}
	public AlarmInfo findPendingInvite(String deviceJID, String inviteUID){
		AlarmInfo item = null;
		
		// If several pending invites match, the first row the provider returns is used, since no
		// sort order is given.
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(ProviderContract.ALARM_INFO_URI,
				AlarmInfoTableColumns.listColumns(AlarmInfoTableColumns.class),
				"device_jid=? and invite_uid=? and type=? and dispose_type=?", 
				new String[] { deviceJID, inviteUID, AlarmInfo.Type.AUTH_INVITE.name(), AlarmInfo.DisposeType.UNDISPOSED.name() }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			item = fromCursor(cursor);
			cursor.close();
		}
		return item;
	}
	
	public int updateAlarmInfo(AlarmInfo item) {
		int num = 0;
		// The row is addressed by item._id in the URI; the result is the row count the provider
		// reports as changed.
		num = MyApplication.getInstance().getContentResolver().update(ContentUris.withAppendedId(ProviderContract.ALARM_INFO_ID_URI, item._id), toContentValues(item), null, null);
		return num;
	}
	
	public int markDisposed(long alarmInfoID, AlarmInfo.DisposeType type){
		int num = 01;
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Uri uri = ContentUris.withAppendedId(ProviderContract.ALARM_INFO_ID_URI, alarmInfoID);
		ContentValues values = new ContentValues();
		// Disposing also marks the alarm read, so it drops out of countUnread.
		values.put("read", true);
		values.put("dispose_type", type.name());
		num = resolver.update(uri, values, null, null);
		return num;
	}
	
}
