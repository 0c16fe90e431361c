package net.alnetro.linkus.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed packages.
 */
public final class PackageHelper {

    private PackageHelper() {
    }

    /** The installed version code, or 0 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flags of 0 ask for the basic package info, which is all versionCode needs.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for a missing package, so callers cannot tell it from a real version code
            // of 0.
            return 0;
        }
    }
}
