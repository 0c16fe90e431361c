/*
 * Turns a cwmprpc query into a CwmprpcIQ: parseIQ walks the query's direct children, hands each
 * known CWMP element to its own provider or to parseDataTransferResponse, and stores the result in
 * the matching field. Unknown children are skipped whole. The String form wraps bare CWMP elements
 * in a query, so the same walk serves them.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import android.util.Xml;

import java.io.StringReader;

import net.alnetro.linkus.sdk.LinkusException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the cwmprpc query: each CWMP element inside it goes to its own provider.
 */
public class CwmprpcIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        CwmprpcIQ iq = new CwmprpcIQ();
        // The parser starts on the query's start tag, and this depth marks the end tag that stops
        // the loop.
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            // Only the start tags of direct children are dispatched; text and deeper tags are
            // passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                continue;
            }
            String name = parser.getName();
            // A repeated element replaces the earlier result in its field.
            if ("GetParameterValuesResponse".equals(name)) {
                iq.getParameterValuesResponse = new GetParameterValuesResponseProvider().parseXml(parser);
            } else if ("SetParameterValuesResponse".equals(name)) {
                iq.setParameterValuesResponse = new SetParameterValuesResponseProvider().parseXml(parser);
            } else if ("Inform".equals(name)) {
                iq.inform = new InformProvider().parseXml(parser);
            } else if ("DownloadResponse".equals(name)) {
                iq.downloadResponse = new DownloadResponseProvider().parseXml(parser);
            } else if ("FactoryResetResponse".equals(name)) {
                iq.factoryResetResponse = new FactoryResetResponseProvider().parseXml(parser);
            } else if ("RebootResponse".equals(name)) {
                iq.rebootResponse = new RebootResponseProvider().parseXml(parser);
            } else if ("DataTransferResponse".equals(name)) {
                iq.dataTransferResponse = parseDataTransferResponse(parser);
            }
            // Moves on to the child's own end tag, whether the sub-parser stopped there or inside
            // the child, so the next step starts at the following sibling; an unknown child is
            // skipped whole this way.
            while (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() != depth + 1) {
                parser.next();
            }
        }
        return iq;
    }

    /**
     * Parses CWMP elements given as text, as a local device answers them.
     */
    public CwmprpcIQ parseIQ(String xml) throws LinkusException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // The wrapper gives the walk the same query start tag that a stanza would, and nextTag
            // moves onto it.
            parser.setInput(new StringReader("<query xmlns=\"jabber:iq:cwmprpc\">" + xml + "</query>"));
            parser.nextTag();
            return (CwmprpcIQ) parseIQ(parser);
        } catch (Exception e) {
            // Any failure, including a non-numeric Status, becomes parse_err.
            throw new LinkusException(LinkusException.parse_err, e);
        }
    }

    private static DataTransferResponse parseDataTransferResponse(XmlPullParser parser) throws Exception {
        DataTransferResponse response = new DataTransferResponse();
        int depth = parser.getDepth();
        // Reads Status and StatusString at any depth inside the element and stops on the element's
        // own end tag.
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if ("Status".equals(name)) response.status = Integer.parseInt(parser.nextText().trim());
            else if ("StatusString".equals(name)) response.statusString = parser.nextText();
        }
        return response;
    }
}
