/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp.control;

/** The body of the device's answer to an action. */
public class ControlResponse {

    private final byte[] content;

    public ControlResponse(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
