/*
 * Stand-in for the Umeng share and sign-in service, which is not rebuilt: just the members the app
 * calls. No platform is reached, so every share ends as cancelled.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static Context getContext() {
        return context;
    }
}
