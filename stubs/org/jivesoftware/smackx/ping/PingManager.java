/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParser;

/**
 * Pings the server at the default ping interval while the connection is authenticated, and tells
 * its listeners when a ping goes unanswered.
 */
public final class PingManager {

    private static final Map<XMPPConnection, PingManager> INSTANCES = new WeakHashMap<XMPPConnection, PingManager>();
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Ping");
        t.setDaemon(true);
        return t;
    });

    private final XMPPConnection connection;
    private final CopyOnWriteArrayList<PingFailedListener> listeners = new CopyOnWriteArrayList<PingFailedListener>();
    private ScheduledFuture<?> task;

    /**
     * Nothing is registered here to answer pings that the server sends, unlike Smack's
     * PingManager, which replies to each incoming ping with a result.
     */
    private PingManager(XMPPConnection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(XMPPConnection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    public void unregisterPingFailedListener(PingFailedListener listener) {
        listeners.remove(listener);
    }

    public synchronized void maybeSchedulePingServerTask() {
        if (task != null) {
            task.cancel(false);
        }
        int interval = SmackConfiguration.getDefaultPingInterval();
        if (interval > 0) {
            task = SCHEDULER.scheduleWithFixedDelay(this::pingServer, interval, interval, TimeUnit.SECONDS);
        }
    }

    private void pingServer() {
        if (!connection.isAuthenticated()) {
            return;
        }
        PacketParser.Ping ping = new PacketParser.Ping();
        ping.setType(IQ.Type.GET);
        ping.setTo(connection.getServiceName());
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        Packet answer = null;
        try {
            connection.sendPacket(ping);
            answer = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        } catch (IllegalStateException ignored) {
            // not connected any more
        } finally {
            collector.cancel();
        }
        if (answer == null && connection.isAuthenticated()) {
            for (PingFailedListener l : listeners) {
                l.pingFailed();
            }
        }
    }
}
