/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

/**
 * Turns the stanza the parser stands on into a packet, using the registered providers for IQ
 * children and extensions.
 */
public final class PacketParser {

    private PacketParser() {
    }

    /** Resource binding: the request names a resource, the result holds the bound address. */
    public static class Bind extends IQ {
        private final String resource;
        private String jid;

        public Bind(String resource) {
            this.resource = resource;
        }

        public String getJid() {
            return jid;
        }

        @Override
        public String getChildElementXML() {
            return "<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\">"
                    + (resource == null ? "" : "<resource>" + StringUtils.escapeForXML(resource) + "</resource>")
                    + (jid == null ? "" : "<jid>" + StringUtils.escapeForXML(jid) + "</jid>") + "</bind>";
        }
    }

    public static class Ping extends IQ {
        @Override
        public String getChildElementXML() {
            return getType() == Type.GET ? "<ping xmlns=\"urn:xmpp:ping\"/>" : null;
        }
    }

    /** An IQ whose child no provider knows; only its addressing, type and error are kept. */
    public static class EmptyIQ extends IQ {
        @Override
        public String getChildElementXML() {
            return null;
        }
    }

    /** Moves past the end tag of the element at the given depth. */
    public static void skip(XmlPullParser parser, int depth) throws Exception {
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            parser.next();
        }
    }

    public static Packet parseStanza(XmlPullParser parser) throws Exception {
        String name = parser.getName();
        int depth = parser.getDepth();
        String id = parser.getAttributeValue(null, "id");
        String to = parser.getAttributeValue(null, "to");
        String from = parser.getAttributeValue(null, "from");
        String type = parser.getAttributeValue(null, "type");
        Packet packet;
        if ("iq".equals(name)) {
            packet = parseIQ(parser, depth, type);
        } else if ("message".equals(name)) {
            packet = parseMessage(parser, depth, type);
        } else if ("presence".equals(name)) {
            packet = parsePresence(parser, depth, type);
        } else {
            skip(parser, depth);
            return null;
        }
        packet.setPacketID(id);
        packet.setTo(to);
        packet.setFrom(from);
        return packet;
    }

    private static IQ parseIQ(XmlPullParser parser, int depth, String type) throws Exception {
        IQ iq = null;
        XMPPError error = null;
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                continue;
            }
            String element = parser.getName();
            String ns = parser.getNamespace();
            Object provider = ProviderManager.getInstance().getIQProvider(element, ns);
            if ("error".equals(element)) {
                error = parseError(parser);
            } else if ("query".equals(element) && "jabber:iq:roster".equals(ns)) {
                iq = parseRoster(parser);
            } else if ("bind".equals(element)) {
                Bind bind = new Bind(null);
                while (parser.next() != XmlPullParser.END_TAG || !"bind".equals(parser.getName())) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && "jid".equals(parser.getName())) {
                        bind.jid = parser.nextText();
                    }
                }
                iq = bind;
            } else if ("ping".equals(element) && "urn:xmpp:ping".equals(ns)) {
                iq = new Ping();
                skip(parser, depth + 1);
            } else if (provider instanceof IQProvider) {
                iq = ((IQProvider) provider).parseIQ(parser);
                skip(parser, depth + 1);
            } else {
                skip(parser, depth + 1);
            }
        }
        if (iq == null) {
            iq = new EmptyIQ();
        }
        iq.setType(IQ.Type.fromString(type));
        iq.setError(error);
        return iq;
    }

    private static RosterPacket parseRoster(XmlPullParser parser) throws Exception {
        RosterPacket roster = new RosterPacket();
        RosterPacket.Item item = null;
        while (parser.next() != XmlPullParser.END_TAG || !"query".equals(parser.getName())) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            if ("item".equals(parser.getName())) {
                item = new RosterPacket.Item(parser.getAttributeValue(null, "jid"),
                        parser.getAttributeValue(null, "name"));
                String subscription = parser.getAttributeValue(null, "subscription");
                item.setItemType(subscription == null ? RosterPacket.ItemType.none
                        : RosterPacket.ItemType.valueOf(subscription));
                item.setItemStatus(RosterPacket.ItemStatus.fromString(parser.getAttributeValue(null, "ask")));
                String devicetype = parser.getAttributeValue(null, "devicetype");
                if (devicetype != null) item.setDevicetype(Integer.parseInt(devicetype));
                item.setAvatarUrl(parser.getAttributeValue(null, "avatar_url"));
                String auth = parser.getAttributeValue(null, "auth");
                if (auth != null) item.setAuth(RosterPacket.Auth.fromInt(Integer.parseInt(auth)));
                roster.addRosterItem(item);
            } else if ("group".equals(parser.getName()) && item != null) {
                item.addGroupName(parser.nextText());
            }
        }
        return roster;
    }

    private static Message parseMessage(XmlPullParser parser, int depth, String type) throws Exception {
        Message message = new Message();
        // An unknown message type makes valueOf throw IllegalArgumentException, which ends the
        // parse. Smack 3's Message.Type.fromString falls back to normal instead.
        if (type != null) message.setType(Message.Type.valueOf(type));
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) continue;
            String element = parser.getName();
            if ("body".equals(element)) {
                message.setBody(parser.nextText());
            } else if ("error".equals(element)) {
                message.setError(parseError(parser));
            } else {
                PacketExtension extension = parseExtension(parser);
                if (extension != null) message.addExtension(extension);
                skip(parser, depth + 1);
            }
        }
        return message;
    }

    private static Presence parsePresence(XmlPullParser parser, int depth, String type) throws Exception {
        // An unknown presence type, a non-numeric priority or an unknown show value throws here
        // and ends the parse. Smack 3 catches each of these and keeps the default.
        Presence presence = new Presence(type == null ? Presence.Type.available : Presence.Type.valueOf(type));
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) continue;
            String element = parser.getName();
            if ("status".equals(element)) {
                presence.setStatus(parser.nextText());
            } else if ("priority".equals(element)) {
                presence.setPriority(Integer.parseInt(parser.nextText().trim()));
            } else if ("show".equals(element)) {
                presence.setMode(Presence.Mode.valueOf(parser.nextText().trim()));
            } else if ("error".equals(element)) {
                presence.setError(parseError(parser));
            } else if ("device".equals(element)) {
                presence.setDeviceid(parser.getAttributeValue(null, "deviceid"));
                presence.setPassword(parser.getAttributeValue(null, "password"));
                presence.setOwner("true".equals(parser.getAttributeValue(null, "owner")));
                presence.setUid(parser.getAttributeValue(null, "uid"));
                presence.setInviteUid(parser.getAttributeValue(null, "invite_uid"));
                presence.setInviteNickname(parser.getAttributeValue(null, "invite_nickname"));
                presence.setDevNickname(parser.getAttributeValue(null, "dev_nickname"));
                String auth = parser.getAttributeValue(null, "auth");
                if (auth != null) presence.setAuth(RosterPacket.Auth.fromInt(Integer.parseInt(auth)));
                skip(parser, depth + 1);
            } else {
                PacketExtension extension = parseExtension(parser);
                if (extension != null) presence.addExtension(extension);
                skip(parser, depth + 1);
            }
        }
        return presence;
    }

    private static PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        String element = parser.getName();
        String ns = parser.getNamespace();
        if ("delay".equals(element) && "urn:xmpp:delay".equals(ns)) {
            return new DelayInformation(parser.getAttributeValue(null, "stamp"));
        }
        Object provider = ProviderManager.getInstance().getExtensionProvider(element, ns);
        // With no provider, or with one registered as a Class, the extension is dropped as null.
        // Smack 3 introspects a Class provider and otherwise keeps the child's text in a
        // DefaultPacketExtension.
        return provider instanceof PacketExtensionProvider
                ? ((PacketExtensionProvider) provider).parseExtension(parser) : null;
    }

    /**
     * Only the code attribute and a text child are kept. The error's type and condition element,
     * which Smack 3 parses into its XMPPError, are discarded.
     */
    private static XMPPError parseError(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        String code = parser.getAttributeValue(null, "code");
        String text = null;
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
                text = parser.nextText();
            }
        }
        return new XMPPError(code == null ? 500 : Integer.parseInt(code), text);
    }
}
