/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.provider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public interface IQProvider {

    /** Parses the IQ's child element; the parser stands on its start tag and ends on its end tag. */
    IQ parseIQ(XmlPullParser parser) throws Exception;
}
