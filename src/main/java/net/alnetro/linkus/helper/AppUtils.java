/*
 * Reads the version name and version code of an installed package by its name.
 */
package net.alnetro.linkus.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives an empty name rather than an exception.
            return "";
        }
    }

    public static int getAppVersionCode(Context context, String packageName) {
        // PackageHelper returns 0 for a package that is not installed.
        return PackageHelper.getVersionCode(context, packageName);
    }
}
