/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp.device;

public final class USN {

    private USN() {
    }

    /** "uuid:x::urn:..." gives "uuid:x". */
    public static String getUDN(String usn) {
        if (usn == null) {
            return "";
        }
        int idx = usn.indexOf("::");
        return idx < 0 ? usn.trim() : usn.substring(0, idx).trim();
    }
}
