/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

public class RosterGroup {

    private final String name;

    RosterGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
