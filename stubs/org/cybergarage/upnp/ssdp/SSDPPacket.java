/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp.ssdp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** An SSDP search response: its headers. */
public class SSDPPacket {

    private final Map<String, String> headers = new HashMap<String, String>();

    public SSDPPacket(String text) {
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
    }

    /** A header's value, or null; the name in any case. */
    public String getHeader(String name) {
        return headers.get(name.toUpperCase(Locale.US));
    }

    public String getUSN() {
        return headers.get("USN");
    }

    public String getLocation() {
        return headers.get("LOCATION");
    }

    public boolean isRootDevice() {
        String st = headers.get("ST");
        String usn = getUSN();
        // Unlike CyberGarage, an NT header of upnp:rootdevice does not count here.
        return "upnp:rootdevice".equals(st) || (usn != null && usn.endsWith("::upnp:rootdevice"));
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
