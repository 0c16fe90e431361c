/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.sasl;

import org.jivesoftware.smack.packet.Packet;

public abstract class SASLMechanism {

    /** A SASL failure from the server; its condition is the name of the failure's child. */
    public static class Failure extends Packet {

        private final String condition;

        public Failure(String condition) {
            this.condition = condition;
        }

        public String getCondition() {
            return condition;
        }

        @Override
        public String toXML() {
            return "<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><" + condition + "/></failure>";
        }
    }
}
