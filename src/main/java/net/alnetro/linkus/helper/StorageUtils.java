package net.alnetro.linkus.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where the app keeps temporary files, and file paths behind content addresses.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** A folder for photos and downloads, created when missing. */
    public static Uri getTempDirUri(Context context) {
        // Null when external storage is not mounted; the internal cache serves instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "temp");
        // The result is ignored, since a folder that already exists is fine.
        dir.mkdirs();
        return Uri.fromFile(dir);
    }

    /** The file path of a file or media address; null when the address has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A null scheme is read as a bare file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // The DATA column holds a file path for media store entries. Providers without it may
        // return null or throw, and both give null.
        String[] projection = { MediaStore.Images.Media.DATA };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
