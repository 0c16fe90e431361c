/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;

public interface RosterListener {

    void entriesAdded(Collection<String> addresses);

    void entriesUpdated(Collection<String> addresses);

    void entriesDeleted(Collection<String> addresses);

    void presenceChanged(Presence presence);
}
