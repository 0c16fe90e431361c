/*
 * Stand-in for the Umeng share and sign-in service, which is not rebuilt: just the members the app
 * calls. No platform is reached, so every share ends as cancelled.
 */
package com.umeng.socialize.report;

import android.content.Context;

public class AuthReporter {

    public static void reportAuthResult(Context context, String platform, String result, String message, String tag) {
    }

    public static void reportResult(Context context, String platform, String result, String message, String tag) {
    }
}
