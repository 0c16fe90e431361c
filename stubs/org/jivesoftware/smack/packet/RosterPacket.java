/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The jabber:iq:roster query, with the vendor's device fields on each item.
 */
public class RosterPacket extends IQ {

    private final List<Item> items = new ArrayList<Item>();

    public synchronized void addRosterItem(Item item) {
        items.add(item);
    }

    public synchronized int getRosterItemCount() {
        return items.size();
    }

    public synchronized Collection<Item> getRosterItems() {
        return new ArrayList<Item>(items);
    }

    @Override
    public synchronized String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<query xmlns=\"jabber:iq:roster\">");
        for (Item item : items) {
            buf.append(item.toXML());
        }
        return buf.append("</query>").toString();
    }

    public enum ItemType { none, to, from, both, remove }

    public enum ItemStatus {
        SUBSCRIPTION_PENDING("subscribe"), UNSUBSCRIPTION_PENDING("unsubscribe");

        private final String value;

        ItemStatus(String value) {
            this.value = value;
        }

        /**
         * The match is case-sensitive, so "Subscribe" gives null. Smack 3 lowercases the value
         * before comparing.
         */
        public static ItemStatus fromString(String value) {
            for (ItemStatus s : values()) {
                if (s.value.equals(value)) {
                    return s;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** The vendor's access levels: 1 owner, 2 control, 3 read only. */
    public enum Auth {
        OWNER(1), WRITE(2), READ(3);

        private final int value;

        Auth(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Auth fromInt(int value) {
            for (Auth a : values()) {
                if (a.value == value) {
                    return a;
                }
            }
            return null;
        }
    }

    public static class Item {
        private final String user;
        private String name;
        private ItemType itemType;
        private ItemStatus itemStatus;
        private int devicetype;
        private String avatarUrl;
        private Auth auth;
        private final Set<String> groupNames = new LinkedHashSet<String>();

        public Item(String user, String name) {
            this.user = user;
            this.name = name;
        }

        public String getUser() { return user; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public ItemType getItemType() { return itemType; }
        public void setItemType(ItemType itemType) { this.itemType = itemType; }
        public ItemStatus getItemStatus() { return itemStatus; }
        public void setItemStatus(ItemStatus itemStatus) { this.itemStatus = itemStatus; }
        public int getDevicetype() { return devicetype; }
        public void setDevicetype(int devicetype) { this.devicetype = devicetype; }
        public String getAvatarUrl() { return avatarUrl; }
        public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
        public Auth getAuth() { return auth; }
        public void setAuth(Auth auth) { this.auth = auth; }
        /**
         * Callers get the live set and can change the item's groups through it. Smack 3 returns an
         * unmodifiable view.
         */
        public Set<String> getGroupNames() { return groupNames; }
        public void addGroupName(String groupName) { groupNames.add(groupName); }

        public String toXML() {
            StringBuilder buf = new StringBuilder("<item");
            Presence.attr(buf, "jid", user);
            Presence.attr(buf, "name", name);
            Presence.attr(buf, "subscription", itemType == null ? null : itemType.name());
            Presence.attr(buf, "ask", itemStatus == null ? null : itemStatus.toString());
            buf.append('>');
            for (String group : groupNames) {
                buf.append("<group>").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(group)).append("</group>");
            }
            return buf.append("</item>").toString();
        }
    }
}
