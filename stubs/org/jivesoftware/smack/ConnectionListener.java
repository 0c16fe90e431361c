/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

public interface ConnectionListener {

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
