/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {

    boolean accept(Packet packet);
}
