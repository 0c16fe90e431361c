/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp;

/** A service of a device, with its control and event addresses. */
public class Service {

    private final Device device;
    private final String serviceType;
    private final String serviceId;
    private final String controlURL;
    private final String eventSubURL;
    private String sid;

    Service(Device device, String serviceType, String serviceId, String controlURL, String eventSubURL) {
        this.device = device;
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        this.controlURL = controlURL;
        this.eventSubURL = eventSubURL;
    }

    public String getServiceType() {
        return serviceType;
    }

    String getServiceId() {
        return serviceId;
    }

    String controlUrl() {
        return device.resolve(controlURL);
    }

    String eventUrl() {
        return device.resolve(eventSubURL);
    }

    public Action getAction(String name) {
        // Never null here, whereas CyberGarage gives null for an action the service does not list.
        return new Action(this, name);
    }

    public String getSID() {
        return sid;
    }

    void setSID(String sid) {
        this.sid = sid;
    }

    public boolean isSubscribed() {
        return sid != null;
    }
}
