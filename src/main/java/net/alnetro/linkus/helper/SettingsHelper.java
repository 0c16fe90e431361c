/*
 * Starts the system Wi-Fi settings screen from the given activity; no result is expected back.
 */
package net.alnetro.linkus.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's settings screens.
 */
public final class SettingsHelper {

    private SettingsHelper() {
    }

    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
