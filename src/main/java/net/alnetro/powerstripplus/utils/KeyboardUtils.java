/*
 * Hides the soft keyboard of a window through InputMethodManager.
 */
package net.alnetro.powerstripplus.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Context context, IBinder windowToken) {
        // Discards whether anything was hidden.
        hideKeyboard(context, windowToken);
    }

    /** True when a shown keyboard was hidden. */
    public static boolean hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false without the system call when the token or the manager is null; flag 0 sets
        // no hide conditions.
        return windowToken != null && imm != null && imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
