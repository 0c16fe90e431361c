/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class PacketTypeFilter implements PacketFilter {

    private final Class<?> type;

    public PacketTypeFilter(Class<?> type) {
        // Any class is accepted here, unlike Smack, which requires a subclass of Packet.
        this.type = type;
    }

    @Override
    public boolean accept(Packet packet) {
        return type.isInstance(packet);
    }
}
