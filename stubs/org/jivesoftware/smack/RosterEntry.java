/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;

/**
 * One contact of the roster, with the vendor's device fields.
 */
public class RosterEntry {

    private final RosterPacket.Item item;

    RosterEntry(RosterPacket.Item item) {
        this.item = item;
    }

    public String getUser() { return item.getUser(); }
    public String getName() { return item.getName(); }
    public RosterPacket.ItemType getType() { return item.getItemType(); }
    public RosterPacket.ItemStatus getStatus() { return item.getItemStatus(); }
    public RosterPacket.Auth getAuth() { return item.getAuth(); }
    public String getAvatarUrl() { return item.getAvatarUrl(); }
    public int getDevicetype() { return item.getDevicetype(); }

    /**
     * Each call builds new name-only groups in a modifiable list, unlike Smack, which returns the
     * roster's own group objects in an unmodifiable collection.
     */
    public Collection<RosterGroup> getGroups() {
        List<RosterGroup> groups = new ArrayList<RosterGroup>();
        for (String name : item.getGroupNames()) {
            groups.add(new RosterGroup(name));
        }
        return groups;
    }

    /** A new roster item with this entry's fields, for changing and sending back. */
    public static RosterPacket.Item toRosterItem(RosterEntry entry) {
        RosterPacket.Item copy = new RosterPacket.Item(entry.getUser(), entry.getName());
        copy.setItemType(entry.getType());
        copy.setItemStatus(entry.getStatus());
        copy.setDevicetype(entry.getDevicetype());
        copy.setAvatarUrl(entry.getAvatarUrl());
        copy.setAuth(entry.getAuth());
        copy.getGroupNames().addAll(entry.item.getGroupNames());
        return copy;
    }
}
