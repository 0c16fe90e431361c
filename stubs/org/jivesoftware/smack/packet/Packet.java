/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Base of every stanza: addressing, id, error and extensions.
 */
public abstract class Packet {

    private static final String PREFIX = StringUtils.randomString(5) + "-";
    private static final AtomicLong ID = new AtomicLong();

    private String packetID;
    private String to;
    private String from;
    private XMPPError error;
    private final List<PacketExtension> extensions = new ArrayList<PacketExtension>();

    public static String nextID() {
        return PREFIX + ID.incrementAndGet();
    }

    /**
     * Any id set here is returned unchanged. Smack 3 also returns null when the id was set to its
     * Packet.ID_NOT_AVAILABLE marker, but this stub has no such constant or check.
     */
    public String getPacketID() {
        if (packetID == null) {
            packetID = nextID();
        }
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public XMPPError getError() {
        return error;
    }

    public void setError(XMPPError error) {
        this.error = error;
    }

    public synchronized void addExtension(PacketExtension extension) {
        extensions.add(extension);
    }

    public synchronized List<PacketExtension> getExtensions() {
        return new ArrayList<PacketExtension>(extensions);
    }

    public synchronized PacketExtension getExtension(String elementName, String namespace) {
        for (PacketExtension e : extensions) {
            if ((elementName == null || elementName.equals(e.getElementName()))
                    && namespace.equals(e.getNamespace())) {
                return e;
            }
        }
        return null;
    }

    public abstract String toXML();

    /** The id, to and from attributes, each escaped. */
    protected String attributesXML() {
        StringBuilder buf = new StringBuilder();
        buf.append(" id=\"").append(StringUtils.escapeForXML(getPacketID())).append('"');
        if (to != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(to)).append('"');
        }
        if (from != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(from)).append('"');
        }
        return buf.toString();
    }

    protected synchronized String extensionsXML() {
        StringBuilder buf = new StringBuilder();
        for (PacketExtension e : extensions) {
            buf.append(e.toXML());
        }
        if (error != null) {
            buf.append(error.toXML());
        }
        return buf.toString();
    }
}
