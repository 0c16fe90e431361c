/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class FromContainsFilter implements PacketFilter {

    private final String from;

    public FromContainsFilter(String from) {
        this.from = from.toLowerCase();
    }

    @Override
    public boolean accept(Packet packet) {
        return packet.getFrom() != null && packet.getFrom().toLowerCase().contains(from);
    }
}
