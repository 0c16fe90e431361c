/*
 * Inflates a layout resource with the application context and no parent.
 */
package net.alnetro.powerstripplus.utils;

import android.view.LayoutInflater;
import android.view.View;

import net.alnetro.powerstripplus.MyApplication;

/**
 * Inflates layouts with the application's context.
 */
public class LayoutUtils {

    public static View inflateLayout(int layoutId) {
        // With a null parent the root's layout_ attributes are not applied, and views take the
        // application's theme rather than an activity's.
        return LayoutInflater.from(MyApplication.getInstance()).inflate(layoutId, null);
    }
}
