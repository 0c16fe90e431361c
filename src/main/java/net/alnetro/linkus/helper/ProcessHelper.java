/*
 * Scans the running app processes for the first one of foreground importance and gives its first
 * package name.
 */
package net.alnetro.linkus.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * What runs in the foreground.
 */
public final class ProcessHelper {

    private ProcessHelper() {
    }

    /** The package of the foreground process, or null when it cannot be told. */
    public static String getTopPackageName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first match in the system's list wins; a process with no package names is
                // passed over.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        // Also reached when the service or the process list is null, or when no process is in the
        // foreground.
        return null;
    }
}
