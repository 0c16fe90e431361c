package net.alnetro.powerstripplus.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar where the system lets apps do so.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists from API 21; older systems keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // Without this flag the window does not draw the bar background, and the colour would
            // not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
