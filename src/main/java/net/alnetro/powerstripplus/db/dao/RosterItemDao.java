/*
 * Stores roster entries in the content provider at ProviderContract.ROSTER_ITEMS_URI, one row per
 * user column value, which holds the item's LID. toContentValues and fromCursor convert between
 * RosterItemDB and a row. Because toContentValues leaves out favorite and skin_id, only the insert
 * paths set them and replaceItem keeps them. Most single-field updates go through updateItem: it
 * first finds the row by user to get its _id, then updates through the id URI, and it silently
 * skips users that have no row. refreshPresence uses getBleDeviceLids and the Bluetooth manager's
 * connection state to rewrite presence_type for BLE entries.
 */
package net.alnetro.powerstripplus.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.tables.RosterItemTableColumns;
import net.alnetro.powerstripplus.provider.ProviderContract;

import org.jivesoftware.smack.packet.Presence;

public class RosterItemDao {
    /**
     * Adds favorite and skin_id on top of toContentValues, so this is the only insert that records
     * favorite.
     */
    public void insertItem(RosterItemDB item) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        ContentValues cv = toContentValues(item);
        cv.put("favorite", item.favorite);
        cv.put("skin_id", item.skinId);
        cr.insert(ProviderContract.ROSTER_ITEMS_URI, cv);
    }

    /**
     * Sends every row in one bulkInsert call; favorite is not put here, only skin_id is added to
     * each row.
     */
    public void insertItems(ArrayList<RosterItemDB> items) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        ContentValues[] cvs = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ContentValues cv = toContentValues(items.get(i));
            cv.put("skin_id", items.get(i).skinId);
            cvs[i] = cv;
        }
        cr.bulkInsert(ProviderContract.ROSTER_ITEMS_URI, cvs);
    }

    /**
     * Sorted by presence_type, then compare_spell. The RosterItemDB objects go straight into a
     * RosterItem list, and a missing or empty result gives an empty list.
     */
    public ArrayList<RosterItem> getAllItems() {
        ArrayList<RosterItem> items = new ArrayList<>();
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        Cursor cursor = cr.query(ProviderContract.ROSTER_ITEMS_URI,
                RosterItemTableColumns.listColumns(RosterItemTableColumns.class), null, null, "presence_type, compare_spell");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                RosterItemDB item = fromCursor(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return items;
    }


    /**
     * Queries the given URI with no selection and maps only the first row; returns null when
     * nothing comes back.
     */
    public RosterItemDB getItem(Uri uri) {
        RosterItemDB item = null;
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        Cursor cursor = cr.query(uri, RosterItemTableColumns.listColumns(RosterItemTableColumns.class),
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            item = fromCursor(cursor);
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    /**
     * Finds favorites by matching favorite against "1", the integer that a stored true becomes,
     * and sorts by presence_type only.
     */
    public ArrayList<RosterItemDB> getFavorites() {
        ArrayList<RosterItemDB> items = new ArrayList<>();
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "favorite = ?";
        String[] selectionArgs = new String[]{"1"};
        Cursor cursor = cr.query(ProviderContract.ROSTER_ITEMS_URI,
                RosterItemTableColumns.listColumns(RosterItemTableColumns.class), selection, selectionArgs, "presence_type");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RosterItemDB item = fromCursor(cursor);
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Matches on the user column, but sends the delete through ROSTER_ITEMS_ID_URI rather than
     * ROSTER_ITEMS_URI.
     */
    public void deleteItem(String user) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "user = ?";
        String[] selectionArgs = new String[]{user};
        cr.delete(ProviderContract.ROSTER_ITEMS_ID_URI, selection, selectionArgs);
    }

    /**
     * Runs the same user = ? lookup as getItemByUser and returns the first match or null.
     */
    public RosterItemDB getItemByLid(String lid) {
        RosterItemDB result = null;
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        Cursor cursor = cr.query(ProviderContract.ROSTER_ITEMS_URI, RosterItemTableColumns.listColumns(RosterItemTableColumns.class), "user = ?", new String[]{lid}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = fromCursor(cursor);
        }
        if (cursor != null)
            cursor.close();
        return result;
    }

    /**
     * Overwrites presence, groups, names, types and auth from the item, while favorite and skin_id
     * stay as stored because toContentValues omits them.
     */
    public void replaceItem(RosterItemDB item) {
        updateItem(item.LID, toContentValues(item));
    }

    //刷新蓝牙设备的在线状态
    public void refreshPresence() {
        // Writes the Presence.Type enum name, for example "available" for a connected device and
        // "unavailable" otherwise. Each LID costs one row lookup plus one update, and the scan
        // starts from a full read of the table.
        Set<String> lids = getBleDeviceLids();
        for (String lid : lids) {
            if (ManagerFactory.getBlueToothDeviceManager().isDeviceConnected(lid)) {
                updatePresenceType(lid, Presence.Type.available.name());
            } else {
                updatePresenceType(lid, Presence.Type.unavailable.name());
            }
        }
    }

    /**
     * Writes the string exactly as given; an unknown lid changes nothing because updateItem finds
     * no row.
     */
    public void updatePresenceType(String lid, String presenceType) {
        ContentValues cv = new ContentValues();
        cv.put("presence_type", presenceType);
        updateItem(lid, cv);
    }

    //更新RosterItem的presence_type和presence_status
    public void updatePresence(RosterItemDB item) {
        // Writes both presence values as they are, so an empty string is stored as empty here,
        // whereas toContentValues turns it into NULL.
        ContentValues cv = new ContentValues();
        cv.put("presence_type", item.presenceType);
        cv.put("presence_status", item.presenceStatus);
        updateItem(item.LID, cv);
    }

    /**
     * A null or empty lid is ignored; the boolean is stored through ContentValues and later read
     * back by fromCursor as an integer.
     */
    public void updateFavorite(String lid, boolean favorite) {
        if (!TextUtils.isEmpty(lid)) {
            ContentValues cv = new ContentValues();
            cv.put("favorite", favorite);
            updateItem(lid, cv);
        }
    }

    public void updateSkinId(String lid, long skinId) {
        ContentValues cv = new ContentValues();
        cv.put("skin_id", skinId);
        updateItem(lid, cv);
    }

    /**
     * Sets the skin on every row of the device type, whatever skin those rows already have; the
     * type is passed as a string selection argument.
     */
    public void updateSkinIdByDeviceType(int deviceType, long skinId) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "device_type = ?";
        String[] selectionArgs = new String[]{String.valueOf(deviceType)};
        ContentValues cv = new ContentValues();
        cv.put("skin_id", skinId);
        cr.update(ProviderContract.ROSTER_ITEMS_URI, cv, selection, selectionArgs);
    }

    /**
     * Only rows of this type without a skin (NULL or 0) get skinId. Example: type 3 rows with
     * skins 0, NULL and 7 become skinId, skinId and 7.
     */
    public void updateSkinIdForDeviceType(long deviceType, long skinId) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "device_type = ? and (skin_id is null or skin_id=0)";
        String[] selectionArgs = new String[]{String
                .valueOf(deviceType)};
        ContentValues cv = new ContentValues();
        cv.put("skin_id", skinId);
        cr.update(ProviderContract.ROSTER_ITEMS_URI, cv, selection, selectionArgs);
    }

    /**
     * Rows that use this skin are set to NULL, which the "skin_id is null" test in
     * updateSkinIdForDeviceType counts as having no skin.
     */
    public void clearSkinId(long skinId) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "skin_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(skinId)};
        ContentValues cv = new ContentValues();
        cv.putNull("skin_id");
        cr.update(ProviderContract.ROSTER_ITEMS_URI, cv, selection, selectionArgs);
    }

    /**
     * Finds the row's _id with getItemByUser, then updates through the id URI while still passing
     * the user selection; a null result skips the update.
     */
    public void updateItem(String user, ContentValues cv) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        RosterItemDB item = getItemByUser(user);
        if (item != null) {
            Uri uri = ContentUris.withAppendedId(ProviderContract.ROSTER_ITEMS_ID_URI, item._id);
            String selection = "user = ?";
            String[] selectionArgs = new String[]{user};
            cr.update(uri, cv, selection, selectionArgs);
        }
    }

    /**
     * Checks only whether any row matches the user; the fetched columns are not read.
     */
    public boolean hasItem(String user) {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "user = ?";
        String[] selectionArgs = new String[]{user};
        Cursor cursor = cr.query(ProviderContract.ROSTER_ITEMS_URI,
                RosterItemTableColumns.listColumns(RosterItemTableColumns.class), selection, selectionArgs, null);
        boolean hasUser = false;
        if (cursor != null && cursor.getCount() > 0)
            hasUser = true;
        if (cursor != null)
            cursor.close();
        return hasUser;
    }

    /**
     * Returns the first row whose user matches, or null when there is none or the cursor is null.
     */
    public RosterItemDB getItemByUser(String user) {
        RosterItemDB item = null;
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        String selection = "user = ?";
        String[] selectionArgs = new String[]{user};
        Cursor cursor = cr.query(ProviderContract.ROSTER_ITEMS_URI,
                RosterItemTableColumns.listColumns(RosterItemTableColumns.class), selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                item = fromCursor(cursor);
            }
            cursor.close();
        }
        return item;
    }

    /**
     * Empty presence strings are stored as NULL. The group names are joined by groupNamesToString
     * and split back by addGroupNames in fromCursor.
     */
    public static ContentValues toContentValues(RosterItemDB item) {
        ContentValues cv = new ContentValues();
        if (TextUtils.isEmpty(item.presenceType)) {
            cv.putNull("presence_type");
        } else {
            cv.put("presence_type", item.presenceType);
        }
        if (TextUtils.isEmpty(item.presenceStatus)) {
            cv.putNull("presence_status");
        } else {
            cv.put("presence_status", item.presenceStatus);
        }
        cv.put("friend_group", item.groupNamesToString());
        cv.put("user", item.LID);
        cv.put("name", item.name);
        cv.put("avatar_url", item.avatarUrl);
        cv.put("display_name", item.displayName);
        cv.put("compare_spell", item.compareSpell);
        cv.put("item_type", item.itemType);
        cv.put("item_status", item.itemStatus);
        cv.put("device_type", item.devicetype);
        cv.put("auth", item.auth);
        return cv;
    }

    /**
     * Builds the item from the user column, then fills the rest; a favorite value of 0 means false
     * and any other integer means true.
     */
    public static RosterItemDB fromCursor(Cursor cursor) {
        String user = cursor.getString(cursor.getColumnIndex("user"));
        RosterItemDB item = new RosterItemDB(user);
        item.addGroupNames(cursor.getString(cursor.getColumnIndex("friend_group")));
        item._id = cursor.getLong(cursor.getColumnIndex("_id"));
        item.name = cursor.getString(cursor.getColumnIndex("name"));
        item.avatarUrl = (cursor.getString(cursor.getColumnIndex("avatar_url")));
        item.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
        item.compareSpell = cursor.getString(cursor.getColumnIndex("compare_spell"));
        item.itemType = cursor.getString(cursor.getColumnIndex("item_type"));
        item.itemStatus = cursor.getString(cursor.getColumnIndex("item_status"));
        item.devicetype = cursor.getInt(cursor.getColumnIndex("device_type"));
        item.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 0 ? false : true;
        item.presenceStatus = cursor.getString(cursor.getColumnIndex("presence_status"));
        item.presenceType = cursor.getString(cursor.getColumnIndex("presence_type"));
        item.skinId = cursor.getLong(cursor.getColumnIndex("skin_id"));
        item.auth = cursor.getInt(cursor.getColumnIndex("auth"));
        return item;
    }

    /**
     * A null selection removes every roster row.
     */
    public void deleteAll() {
        ContentResolver cr = MyApplication.getInstance().getContentResolver();
        cr.delete(ProviderContract.ROSTER_ITEMS_URI, null, null);
    }

    /**
     * Filters a full getAllItems read with isBLEDevice; the Set keeps each LID once even if rows
     * repeat it.
     */
    public Set<String> getBleDeviceLids() {
        Set<String> result = new HashSet<String>();
        List<RosterItem> items = getAllItems();
        for (RosterItem item : items)
            if (item.isBLEDevice())
                result.add(item.LID);
        return result;
    }

    /**
     * Ignores a null item or empty LID and changes only the two name columns, compare_spell being
     * the second sort key in getAllItems.
     */
    public void updateDisplayNames(RosterItemDB item) {
        if (item == null || TextUtils.isEmpty(item.LID))
            return;
        ContentValues cv = new ContentValues();
        cv.put("display_name", item.displayName);
        cv.put("compare_spell", item.compareSpell);
        updateItem(item.LID, cv);
    }

}
