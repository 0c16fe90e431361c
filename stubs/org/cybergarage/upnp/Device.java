/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp;

import android.util.Xml;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/** A root device as its description tells it. */
public class Device {

    private final String location;
    private String udn;
    private String modelDescription;
    private String urlBase;
    private final List<Service> services = new ArrayList<Service>();
    long expiresAt;

    private Device(String location) {
        this.location = location;
    }

    /** Reads the description at the location; null when it cannot be read. */
    static Device load(String location) {
        try (InputStream in = new URL(location).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Device device = new Device(location);
            String serviceType = null, serviceId = null, controlURL = null, eventSubURL = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("UDN".equals(name) && device.udn == null) device.udn = parser.nextText().trim();
                    else if ("modelDescription".equals(name) && device.modelDescription == null) device.modelDescription = parser.nextText().trim();
                    else if ("URLBase".equals(name)) device.urlBase = parser.nextText().trim();
                    else if ("serviceType".equals(name)) serviceType = parser.nextText().trim();
                    else if ("serviceId".equals(name)) serviceId = parser.nextText().trim();
                    else if ("controlURL".equals(name)) controlURL = parser.nextText().trim();
                    else if ("eventSubURL".equals(name)) eventSubURL = parser.nextText().trim();
                } else if (event == XmlPullParser.END_TAG && "service".equals(parser.getName())) {
                    device.services.add(new Service(device, serviceType, serviceId, controlURL, eventSubURL));
                }
            }
            return device.udn == null ? null : device;
        } catch (Exception e) {
            return null;
        }
    }

    String getUDN() {
        return udn;
    }

    public String getLocation() {
        return location;
    }

    public String getModelDescription() {
        return modelDescription;
    }

    /** The service with this id or type, or null. */
    public Service getService(String id) {
        for (Service service : services) {
            if (id.equals(service.getServiceId()) || id.equals(service.getServiceType())) {
                return service;
            }
        }
        return null;
    }

    List<Service> getServices() {
        return services;
    }

    String resolve(String url) {
        try {
            return new URL(new URL(urlBase != null ? urlBase : location), url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
