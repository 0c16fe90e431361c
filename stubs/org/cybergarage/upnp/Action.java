/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cybergarage.upnp.control.ControlResponse;

/** A SOAP action of a service, with its argument values. */
public class Action {

    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<String, String>();
    private ControlResponse response;

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public void setArgumentValue(String argument, String value) {
        arguments.put(argument, value);
    }

    /** Posts the action; true when the device answered 200. */
    public boolean postControlAction() {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:")
                .append(name).append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
        for (Map.Entry<String, String> arg : arguments.entrySet()) {
            body.append('<').append(arg.getKey()).append('>').append(Device.escape(arg.getValue()))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(service.controlUrl()).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            http.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + name + "\"");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = http.getResponseCode();
            try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) content.write(buffer, 0, n);
                response = new ControlResponse(content.toByteArray());
            }
            return code == 200;
        } catch (Exception e) {
            response = new ControlResponse(new byte[0]);
            return false;
        }
    }

    public ControlResponse getControlResponse() {
        return response;
    }
}
