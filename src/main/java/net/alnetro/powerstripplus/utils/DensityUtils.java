/*
 * Scales dp by the screen density and rounds to whole pixels.
 */
package net.alnetro.powerstripplus.utils;

import android.content.Context;

/**
 * Converts density-independent pixels.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
