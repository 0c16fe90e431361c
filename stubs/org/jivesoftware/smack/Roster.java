/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The user's contacts and their presence, kept up to date from the roster pushes and presences
 * that arrive.
 */
public class Roster {

    public enum SubscriptionMode { accept_all, reject_all, manual }

    private static SubscriptionMode defaultSubscriptionMode = SubscriptionMode.accept_all;

    private final XMPPConnection connection;
    private final Map<String, RosterEntry> entries = new LinkedHashMap<String, RosterEntry>();
    private final Map<String, Presence> presences = new LinkedHashMap<String, Presence>();
    private final List<RosterListener> listeners = new CopyOnWriteArrayList<RosterListener>();
    private final SubscriptionMode subscriptionMode = defaultSubscriptionMode;

    Roster(XMPPConnection connection) {
        this.connection = connection;
    }

    public static void setDefaultSubscriptionMode(SubscriptionMode mode) {
        defaultSubscriptionMode = mode;
    }

    public SubscriptionMode getSubscriptionMode() {
        return subscriptionMode;
    }

    private static String key(String user) {
        return user == null ? null : StringUtils.parseBareAddress(user).toLowerCase();
    }

    public synchronized Collection<RosterEntry> getEntries() {
        return new ArrayList<RosterEntry>(entries.values());
    }

    public synchronized RosterEntry getEntry(String user) {
        return entries.get(key(user));
    }

    /** The user's last presence; an unavailable one when none has come. */
    public synchronized Presence getPresence(String user) {
        Presence presence = presences.get(key(user));
        if (presence == null) {
            presence = new Presence(Presence.Type.unavailable);
            presence.setFrom(user);
        }
        return presence;
    }

    public void addRosterListener(RosterListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRosterListener(RosterListener listener) {
        listeners.remove(listener);
    }

    /** Asks the server for the whole roster again; the answer replaces the entries. */
    public void reloadRosters() throws XMPPException {
        RosterPacket request = new RosterPacket();
        request.setType(IQ.Type.GET);
        try {
            connection.sendPacket(request);
        } catch (IllegalStateException e) {
            throw new XMPPException(e.getMessage());
        }
    }

    public synchronized void clearCache() {
        entries.clear();
        presences.clear();
    }

    void handleRoster(RosterPacket packet) {
        List<String> added = new ArrayList<String>();
        List<String> updated = new ArrayList<String>();
        List<String> deleted = new ArrayList<String>();
        synchronized (this) {
            if (packet.getType() == IQ.Type.RESULT) {
                for (String user : entries.keySet()) {
                    deleted.add(user);
                }
                entries.clear();
            }
            for (RosterPacket.Item item : packet.getRosterItems()) {
                String user = key(item.getUser());
                if (item.getItemType() == RosterPacket.ItemType.remove) {
                    if (entries.remove(user) != null) {
                        deleted.add(user);
                    }
                    presences.remove(user);
                } else if (deleted.remove(user) || entries.containsKey(user)) {
                    entries.put(user, new RosterEntry(item));
                    updated.add(user);
                } else {
                    entries.put(user, new RosterEntry(item));
                    added.add(user);
                }
            }
        }
        for (RosterListener l : listeners) {
            if (!added.isEmpty()) l.entriesAdded(added);
            if (!updated.isEmpty()) l.entriesUpdated(updated);
            if (!deleted.isEmpty()) l.entriesDeleted(deleted);
        }
    }

    void handlePresence(Presence presence) {
        // Subscription requests and other presence types are dropped here whatever the
        // subscription mode, unlike Smack, where accept_all answers a subscription request with a
        // subscribed presence.
        if (presence.getType() != Presence.Type.available && presence.getType() != Presence.Type.unavailable) {
            return;
        }
        synchronized (this) {
            // Only the last presence per bare address is kept, so an unavailable presence from one
            // resource hides an available one from another; Smack keeps presences per resource and
            // returns the one of highest priority.
            presences.put(key(presence.getFrom()), presence);
        }
        for (RosterListener l : listeners) {
            l.presenceChanged(presence);
        }
    }
}
