/*
 * Stand-in for the Umeng share and sign-in service, which is not rebuilt: just the members the app
 * calls. No platform is reached, so every share ends as cancelled.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void error(String message) {
        android.util.Log.e("umengsocial", message);
    }
}
