/*
 * Answers questions about the active network from ConnectivityManager, and each public method asks
 * afresh. A missing service or no active network reads as not connected, not available, or type
 * -1.
 */
package net.alnetro.linkus.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network state.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // This needs a working connection, whereas isAvailable below only says one is possible, so
        // a network can be available but not yet connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** A ConnectivityManager.TYPE_* value, or -1 without a network. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }
}
