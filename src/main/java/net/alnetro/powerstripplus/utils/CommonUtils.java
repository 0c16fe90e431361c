package net.alnetro.powerstripplus.utils;

import android.net.Uri;

import net.alnetro.powerstripplus.MyApplication;

/**
 * Small helpers for the web pages.
 */
public class CommonUtils {

    /** Adds the logged-in user's name, so a page can tell who asks; unchanged when nobody is logged in. */
    public static String appendUserParams(String url) {
        if (!MyApplication.isUserLogined()) {
            return url;
        }
        // The user name is added as an encoded query parameter, and the URL's other parameters are
        // kept.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("username", MyApplication.getCurrentUser().username).build().toString();
    }
}
