/*
 * Turns the parser's current extension element into a WebRTCExtension that holds each child
 * element's text under that child's tag name.
 */
package net.alnetro.linkus.sdk.webrtc;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the webrtc extension: each child element becomes a value under its name.
 */
public class WebRTCExtendProvider implements PacketExtensionProvider {

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        WebRTCExtension extension = new WebRTCExtension();
        int depth = parser.getDepth();
        // The loop ends on the end tag at the depth where parsing started, which is the
        // extension's own closing tag. nextText consumes each child's text and its end tag, so
        // children are read as flat text elements.
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                extension.setValue(name, parser.nextText());
            }
        }
        return extension;
    }
}
