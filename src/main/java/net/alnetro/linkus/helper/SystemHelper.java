/*
 * Starts the main system settings screen from the given activity; no result is expected back.
 */
package net.alnetro.linkus.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system settings.
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
