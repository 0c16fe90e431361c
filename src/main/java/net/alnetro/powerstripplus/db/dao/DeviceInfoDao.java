/*
 * Keeps device records in the app's content provider at ProviderContract.DEVICE_INFO_URI, with one
 * row per devjid value, which holds DeviceInfoDB.LID. saveDevice and saveDeviceDetails each look
 * for a row with that key and then either update it or insert a new one. They write two different
 * column sets, built by toContentValues and toDetailValues, so one device row can be filled in
 * over two separate saves. Reads go through fromCursor, which turns a row back into a
 * DeviceInfoDB. Every method gets its ContentResolver from the MyApplication singleton.
 */
package net.alnetro.powerstripplus.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.DeviceInfoDB;
import net.alnetro.powerstripplus.db.tables.DeviceInfoTableColumns;
import net.alnetro.powerstripplus.provider.ProviderContract;

public class DeviceInfoDao {
	
	/**
	 * Saves the connection fields as an upsert: the query is used only for its row count. For
	 * example, if LID "a" already has a row, rows with devjid = "a" are updated; otherwise one new
	 * row is inserted.
	 */
	public void saveDevice(DeviceInfoDB deviceInfo) {
		ContentResolver cr = MyApplication.getInstance().getContentResolver();
		ContentValues cv = toContentValues(deviceInfo);
		String selection = "devjid = ?";
		String[] selectionArgs = new String[]{deviceInfo.LID};
		
		Cursor cursor = cr.query(ProviderContract.DEVICE_INFO_URI, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), selection, selectionArgs, null);
		if (cursor.getCount() > 0) {
			cr.update(ProviderContract.DEVICE_INFO_URI, cv, selection, selectionArgs);
		} else {
			cr.insert(ProviderContract.DEVICE_INFO_URI, cv);
		}
		cursor.close();
	}
	
	/**
	 * Works like saveDevice but writes the detail columns. Because toDetailValues includes devjid,
	 * an insert here creates a keyed row that a later saveDevice will update rather than
	 * duplicate.
	 */
	public void saveDeviceDetails(DeviceInfoDB deviceInfo) {
		ContentResolver cr = MyApplication.getInstance().getContentResolver();
		ContentValues cv = toDetailValues(deviceInfo);
		String selection = "devjid = ?";
		String[] selectionArgs = new String[]{deviceInfo.LID};
		
		Cursor cursor = cr.query(ProviderContract.DEVICE_INFO_URI, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), selection, selectionArgs, null);
		if (cursor.getCount() > 0) {
			cr.update(ProviderContract.DEVICE_INFO_URI, cv, selection, selectionArgs);
		} else {
			cr.insert(ProviderContract.DEVICE_INFO_URI, cv);
		}
		cursor.close();
	}
	
	/**
	 * Changes only softwareversion and never inserts, so a devjid with no row is left with nothing
	 * written.
	 */
	public void updateSoftwareVersion(String deviceJid, String softwareVersion) {
		ContentValues cv = new ContentValues();
		String selection = "devjid = ?";
		String[] selectionArgs = new String[]{deviceJid};
		cv.put("softwareversion", softwareVersion);
		MyApplication.getInstance().getContentResolver().update(ProviderContract.DEVICE_INFO_URI, cv, selection, selectionArgs);
	}
	
	/**
	 * Uses no selection and no sort order, so the rows come in the provider's default order; an
	 * empty table or a null cursor gives an empty list.
	 */
	public List<DeviceInfoDB> getAllDevices() {
		List<DeviceInfoDB> devices = new ArrayList<DeviceInfoDB>();
		ContentResolver cr = MyApplication.getInstance().getContentResolver();
		Cursor cursor = cr.query(ProviderContract.DEVICE_INFO_URI, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				DeviceInfoDB device = fromCursor(cursor);
				devices.add(device);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return devices;
	}
	
	/**
	 * Returns the first matching row or null; any exception thrown by the query or the mapping is
	 * printed and also yields null instead of propagating.
	 */
	public DeviceInfoDB getDevice(String deviceJid) {
		DeviceInfoDB device = null;
		try {
			ContentResolver cr = MyApplication.getInstance().getContentResolver();
			String selection = "devjid = ?";
			String[] selectionArgs = new String[] { deviceJid };
			Cursor cursor = cr.query(ProviderContract.DEVICE_INFO_URI, DeviceInfoTableColumns.listColumns(DeviceInfoTableColumns.class), selection, selectionArgs, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				device = fromCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			device = null;
		}
		return device;
	}
	
	public void deleteDevice(String deviceJid) {
		ContentResolver cr = MyApplication.getInstance().getContentResolver();
		String selection = "devjid = ?";
		String[] selectionArgs = new String[] { deviceJid };
		cr.delete(ProviderContract.DEVICE_INFO_URI, selection, selectionArgs);
	}
	
	/**
	 * Each getColumnIndex call needs its column in the projection, which the callers supply via
	 * listColumns of the table class. The softwareversion column fills the firmwareversion field.
	 */
	public static DeviceInfoDB fromCursor(Cursor cursor) {
		DeviceInfoDB device = new DeviceInfoDB();
		device.LID = cursor.getString(cursor.getColumnIndex("devjid"));
		device.deviceid = cursor.getString(cursor.getColumnIndex("devuuid"));
		device.apssid = cursor.getString(cursor.getColumnIndex("apssid"));
		device.appass = cursor.getString(cursor.getColumnIndex("appass"));
		device.password = cursor.getString(cursor.getColumnIndex("devpass"));
		device.qrcode = cursor.getString(cursor.getColumnIndex("qrcode"));
		device.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
		device.modelname = cursor.getString(cursor.getColumnIndex("modelname"));
		device.serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
		device.firmwareversion = cursor.getString(cursor.getColumnIndex("softwareversion"));
		device.mac_address = cursor.getString(cursor.getColumnIndex("mac_address"));
		device.connect_wifi_ssid = cursor.getString(cursor.getColumnIndex("connect_wifi_ssid"));
		device.weixin_qr_code = cursor.getString(cursor.getColumnIndex("weixin_qr_code"));
		return device;
	}
	
	/**
	 * qrcode is written only when it is non-empty, so a save with an empty qrcode keeps the stored
	 * value. The other fields are always written, even when null.
	 */
	public static ContentValues toContentValues(DeviceInfoDB deviceDB) {
		ContentValues cv = new ContentValues();
		cv.put("devjid", deviceDB.LID);
		cv.put("devuuid", deviceDB.deviceid);
		cv.put("apssid", deviceDB.apssid);
		cv.put("appass", deviceDB.appass);
		cv.put("devpass", deviceDB.password);
		if (!TextUtils.isEmpty(deviceDB.qrcode))
			cv.put("qrcode", deviceDB.qrcode);
		return cv;
	}
	
	/**
	 * Stores firmwareversion under the softwareversion column, the same column that
	 * updateSoftwareVersion changes.
	 */
	public static ContentValues toDetailValues(DeviceInfoDB deviceDB) {
		ContentValues cv = new ContentValues();
		cv.put("devjid", deviceDB.LID);
		cv.put("manufacturer", deviceDB.manufacturer);
		cv.put("modelname", deviceDB.modelname);
		cv.put("serialnumber", deviceDB.serialnumber);
		cv.put("softwareversion", deviceDB.firmwareversion);
		cv.put("weixin_qr_code", deviceDB.weixin_qr_code);
		cv.put("mac_address", deviceDB.mac_address);
		return cv;
	}
	
	/**
	 * A null selection removes every device row.
	 */
	public void deleteAll() {
		ContentResolver cr = MyApplication.getInstance().getContentResolver();
		cr.delete(ProviderContract.DEVICE_INFO_URI, null, null);
	}
	
}
