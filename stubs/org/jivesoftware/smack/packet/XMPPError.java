/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.packet;

/**
 * Only a code and text are kept, unlike Smack, which also keeps a condition and type.
 */
public class XMPPError {

    private final int code;
    private final String message;

    public XMPPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String toXML() {
        return "<error code=\"" + code + "\">" + (message == null ? ""
                : "<text xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\">"
                + org.jivesoftware.smack.util.StringUtils.escapeForXML(message) + "</text>") + "</error>";
    }

    @Override
    public String toString() {
        return code + (message == null ? "" : " " + message);
    }
}
