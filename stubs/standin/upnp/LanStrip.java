/*
 * Stand-in for a power strip on the local network as UPnP finds it (a device, which is not
 * rebuilt): it answers SSDP searches sent to it on 127.0.0.1 (the app's ControlPoint sends them
 * there through the "upnp.ssdp.address" setting) and serves its device description over HTTP,
 * with the strip's identity as Base64 JSON in modelDescription, as the protocol has it.
 */
package standin.upnp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class LanStrip {

    private final DatagramSocket ssdp;
    private final HttpServer http;
    private final String udn;

    /** A strip with that LID and device type, answering searches on that loopback port. */
    public LanStrip(String lid, int devicetype, int ssdpPort) throws IOException {
        udn = "uuid:" + lid.substring(0, lid.indexOf('@'));
        String identity = Base64.getEncoder().encodeToString(("{\"jid\":\"" + lid + "\",\"devicetype\":" + devicetype + "}")
                .getBytes(StandardCharsets.UTF_8));
        final byte[] description = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:PowerStrip:1</deviceType><UDN>" + udn + "</UDN>"
                + "<modelDescription>" + identity + "</modelDescription><serviceList><service>"
                + "<serviceType>urn:schemas-upnp-org:service:cwmprpc:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:cwmprpc1</serviceId><controlURL>/control</controlURL>"
                + "<eventSubURL>/event</eventSubURL></service></serviceList></device></root>").getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Only the description is served; /control and /event get 404 from HttpServer here.
        http.createContext("/description.xml", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, description.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(description);
            }
        });
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), ssdpPort));
        Thread thread = new Thread(this::answerSearches, "LAN strip SSDP");
        thread.setDaemon(true);
        thread.start();
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            DatagramPacket search = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(search);
                String request = new String(search.getData(), 0, search.getLength(), StandardCharsets.US_ASCII);
                if (request.startsWith("M-SEARCH") && (request.contains("upnp:rootdevice") || request.contains("ssdp:all"))) {
                    // For ssdp:all a UPnP device sends one answer per device and service type;
                    // this stub sends only the upnp:rootdevice one.
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\nUSN: " + udn
                            + "::upnp:rootdevice\r\nLOCATION: http://127.0.0.1:" + http.getAddress().getPort()
                            + "/description.xml\r\nEXT:\r\nSERVER: Linux UPnP/1.0 PowerStrip/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                    ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }
}
