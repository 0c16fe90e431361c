/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

public final class SmackConfiguration {

    private static int packetReplyTimeout = 5000;
    private static int defaultPingInterval = 1800;

    private SmackConfiguration() {
    }

    public static int getPacketReplyTimeout() {
        return packetReplyTimeout;
    }

    public static void setPacketReplyTimeout(int timeout) {
        // Any timeout is taken here, unlike Smack, which rejects zero or less.
        packetReplyTimeout = timeout;
    }

    /** Seconds between pings. */
    public static int getDefaultPingInterval() {
        return defaultPingInterval;
    }

    public static void setDefaultPingInterval(int seconds) {
        defaultPingInterval = seconds;
    }
}
