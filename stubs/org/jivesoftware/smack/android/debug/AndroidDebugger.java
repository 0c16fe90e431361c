/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.android.debug;

/**
 * Logs the stanzas sent and received when the connection's debugger is enabled.
 */
public final class AndroidDebugger {

    /** Whether received stanzas are logged as parsed packets as well as raw text. */
    public static boolean printInterpreted = false;

    private AndroidDebugger() {
    }

    public static void log(String direction, String text) {
        android.util.Log.d("SMACK", direction + " " + text);
    }
}
