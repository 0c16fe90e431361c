package net.alnetro.powerstripplus.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keys of the device arguments that screens hand on, and keyboard handling.
 */
public class AppUtils {

    public static final String DEVICE_LID = "device_lid";

    /**
     * Same key as DEVICE_LID, so both names read the same argument.
     */
    public static final String PARAM_DEVICE_LID = DEVICE_LID;

    /** The keyboard stays hidden until a field is tapped. */
    public static void hideSoftInputOnFocus(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
