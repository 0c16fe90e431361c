/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

    public AndroidConnectionConfiguration(String host, int port, String serviceName) {
        super(host, port, serviceName);
    }
}
