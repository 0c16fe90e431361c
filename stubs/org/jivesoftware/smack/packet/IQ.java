/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.packet;

public abstract class IQ extends Packet {

    private Type type = Type.GET;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.GET : type;
    }

    /** The child element, or null for none. */
    public abstract String getChildElementXML();

    @Override
    public String toXML() {
        String child = getChildElementXML();
        // Extensions follow the child here, unlike Smack, whose IQ writes only the child element
        // and the error.
        return "<iq" + attributesXML() + " type=\"" + type + "\">" + (child == null ? "" : child)
                + extensionsXML() + "</iq>";
    }

    public static class Type {
        public static final Type GET = new Type("get");
        public static final Type SET = new Type("set");
        public static final Type RESULT = new Type("result");
        public static final Type ERROR = new Type("error");

        private final String value;

        private Type(String value) {
            this.value = value;
        }

        public static Type fromString(String type) {
            for (Type t : new Type[] {GET, SET, RESULT, ERROR}) {
                if (t.value.equalsIgnoreCase(type)) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
