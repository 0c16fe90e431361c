/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

public class Message extends Packet {

    public enum Type { normal, chat, groupchat, headline, error }

    private Type type = Type.normal;
    private String body;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toXML() {
        // The type attribute is written even when it is normal, unlike Smack, which leaves it out.
        return "<message" + attributesXML() + " type=\"" + type + "\">"
                + (body == null ? "" : "<body>" + StringUtils.escapeForXML(body) + "</body>")
                + extensionsXML() + "</message>";
    }
}
