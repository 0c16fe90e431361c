/*
 * Parses an Inform element from a pull parser into the Inform held in this provider's field. The
 * seq attribute is read first, so the parser must sit on the Inform start tag when parseXml is
 * called. Each child event is then routed by tag name, and the Reason text sets a flag that
 * decides where later Path and Value entries go. Values seen before any Reason go to device info,
 * matching the order in which Inform.toXML writes them, and parsing stops at the closing Inform
 * tag.
 */
package net.alnetro.linkus.sdk.cwmprpc;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class InformProvider {

    public HashMap<String, String> parameterList = new HashMap<String, String>();

    public Inform inform;

    public InformProvider() {
        // One Inform is created per provider and parseXml writes into it, so reusing a provider
        // merges a second message into the first.
        inform = new Inform();
    }

    public Inform parseXml(XmlPullParser parser) throws Exception {

        // These flags are set only by the Reason element and never cleared. They select how later
        // Path and Value tags are stored.
        boolean realDataChanged = false;
        boolean configChanged = false;
        boolean reasonAlarm = false;
        boolean reasonNotice = false;
        boolean reasonData = false;

        inform.seq = parser.getAttributeValue("", "seq");

        boolean done = false;
        String name = null;

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                // Inner tag names are compared case-insensitively, while the closing Inform tag
                // must match exactly.
                if (parser.getName().equalsIgnoreCase("Path")) {
                    // Under RealDataChanged the key comes from the Path's name attribute. A Path
                    // missing that attribute gives a null key, which putDataList drops.
                    if (realDataChanged) {
                        inform.putDataList(parser.getAttributeValue("", "name"),
                                parser.nextText());
                    } else if (reasonAlarm) {
                        inform.alarm.path = parser.nextText();
                    } else if (reasonNotice) {
                        inform.notice.path = parser.nextText();
                    }
                } else if (parser.getName().equalsIgnoreCase("Name")) {
                    // The name is kept until the next Name tag, so each Value pairs with the most
                    // recent Name seen.
                    name = parser.nextText();
                } else if (parser.getName().equalsIgnoreCase("Value")) {
                    if (configChanged) {
                        inform.putConfigChangedList(name, parser.nextText());
                    } else if (reasonData) {
                        inform.putDataList(name, parser.nextText());
                    } else {
                        inform.putDeviceInfoList(name, parser.nextText());
                    }
                } else if (parser.getName().equalsIgnoreCase("Reason")) {
                    String reason = parser.nextText();
                    if (reason.equalsIgnoreCase("RealDataChanged")) {
                        realDataChanged = true;
                        inform.reason = Inform.Reason.RealDataChanged;
                    } else if (reason.equalsIgnoreCase("ConfigChanged")) {
                        configChanged = true;
                        inform.reason = Inform.Reason.ConfigChanged;
                    } else if (reason.equalsIgnoreCase("Alarm")) {
                        // Alarm and Notice objects are created only here, so their Time, Text and
                        // Path tags must come after the Reason.
                        reasonAlarm = true;
                        inform.reason = Inform.Reason.Alarm;
                        inform.alarm = new Inform.Alarm();
                    } else if (reason.equalsIgnoreCase("Notice")) {
                        reasonNotice = true;
                        inform.reason = Inform.Reason.Notice;
                        inform.notice = new Inform.Notice();
                    } else if (reason.equalsIgnoreCase("Data")) {
                        reasonData = true;
                        inform.reason = Inform.Reason.Data;
                    }
                } else if (parser.getName().equalsIgnoreCase("Time")) {
                    // Any reason other than Alarm sends Time to the notice object. The text must
                    // be a decimal long, or parseLong throws and the parse stops.
                    if (inform.reason == Inform.Reason.Alarm) {
                        inform.alarm.time = Long.parseLong(parser.nextText());
                    } else {
                        inform.notice.time = Long.parseLong(parser.nextText());
                    }
                } else if (parser.getName().equalsIgnoreCase("Text")) {
                    // As with Time, any reason other than Alarm sends Text to the notice object.
                    if (inform.reason == Inform.Reason.Alarm) {
                        inform.alarm.text = parser.nextText();
                    } else {
                        inform.notice.text = parser.nextText();
                    }
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if ("Inform".equals(parser.getName())) {
                    done = true;
                }
            }
        }
        return inform;
    }
}
