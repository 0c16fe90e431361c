/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

/** The urn:xmpp:delay stamp of a stanza that was stored and delivered later. */
public class DelayInformation implements PacketExtension {

    private final String stamp;

    /**
     * The stamp stays raw text here. Smack's DelayInformation holds a Date.
     */
    public DelayInformation(String stamp) {
        this.stamp = stamp;
    }

    public String getStamp() {
        return stamp;
    }

    @Override
    public String getElementName() {
        return "delay";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:delay";
    }

    @Override
    public String toXML() {
        return "<delay xmlns=\"urn:xmpp:delay\" stamp=\"" + stamp + "\"/>";
    }
}
