/*
 * Replacement of the CyberGarage UPnP library (org.cybergarage.upnp:core is listed on Maven
 * Central but its files are not served here), own code: just the members the SDK calls. It finds
 * devices by SSDP M-SEARCH, reads their descriptions over HTTP, posts SOAP actions and takes GENA
 * event subscriptions.
 */
package org.cybergarage.upnp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.device.USN;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

/**
 * Finds root devices and keeps them until their announcement expires; takes the events of the
 * services it subscribed to on its own small HTTP server.
 */
public class ControlPoint {

    /** Where searches go: the SSDP multicast group, or the "upnp.ssdp.address" host:port setting. */
    private static final String SEARCH_ADDRESS = System.getProperty("upnp.ssdp.address", "239.255.255.250:1900");

    private final DeviceList devices = new DeviceList();
    private final CopyOnWriteArrayList<DeviceChangeListener> deviceListeners = new CopyOnWriteArrayList<DeviceChangeListener>();
    private final CopyOnWriteArrayList<SearchResponseListener> searchListeners = new CopyOnWriteArrayList<SearchResponseListener>();
    private final CopyOnWriteArrayList<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();
    private int expiredDeviceMonitoringInterval = 60;
    private String eventSubURI = "/eventSub";
    private DatagramSocket ssdpSocket;
    private ServerSocket eventServer;
    private volatile boolean running;

    public void setExpiredDeviceMonitoringInterval(int seconds) {
        expiredDeviceMonitoringInterval = seconds;
    }

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        deviceListeners.add(listener);
    }

    public void addSearchResponseListener(SearchResponseListener listener) {
        searchListeners.add(listener);
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public DeviceList getDeviceList() {
        return devices;
    }

    public Device getDevice(String udn) {
        synchronized (devices) {
            for (Device device : devices) {
                if (udn.equals(device.getUDN())) return device;
            }
        }
        return null;
    }

    public void setEventSubURI(String uri) {
        eventSubURI = uri;
    }

    public synchronized boolean start() {
        if (running) {
            return true;
        }
        try {
            ssdpSocket = new DatagramSocket();
            eventServer = new ServerSocket(0);
        } catch (IOException e) {
            stop();
            return false;
        }
        running = true;
        // Only replies sent to this socket after its own M-SEARCH are read. Unlike the CyberGarage
        // ControlPoint, which also listens on the SSDP multicast group for NOTIFY announcements,
        // this one never hears ssdp:alive or ssdp:byebye, so a device that leaves stays listed
        // until its max-age runs out, 1800 seconds when none is given, and the expiry thread next
        // wakes.
        thread("SSDP", this::receiveResponses);
        thread("GENA", this::receiveEvents);
        thread("Expiry", this::expireDevices);
        search();
        return true;
    }

    public synchronized void stop() {
        running = false;
        if (ssdpSocket != null) ssdpSocket.close();
        try {
            if (eventServer != null) eventServer.close();
        } catch (IOException ignored) {
        }
    }

    public void search() {
        String[] target = SEARCH_ADDRESS.split(":");
        byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + SEARCH_ADDRESS + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\n"
                + "ST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        try {
            ssdpSocket.send(new DatagramPacket(request, request.length,
                    new InetSocketAddress(InetAddress.getByName(target[0]), Integer.parseInt(target[1]))));
        } catch (IOException | RuntimeException ignored) {
            // no network for the search; devices stay as they were
        }
    }

    /** Subscribes to the service's events; true when the device gave a SID. */
    public boolean subscribe(Service service) {
        try {
            URL url = new URL(service.eventUrl());
            try (Socket socket = new Socket(url.getHost(), url.getPort() < 0 ? 80 : url.getPort())) {
                String callback = "http://" + socket.getLocalAddress().getHostAddress() + ":" + eventServer.getLocalPort() + eventSubURI;
                String response = exchange(socket, "SUBSCRIBE " + url.getFile() + " HTTP/1.1\r\nHOST: " + url.getAuthority()
                        + "\r\nCALLBACK: <" + callback + ">\r\nNT: upnp:event\r\nTIMEOUT: Second-1800\r\n\r\n");
                String sid = header(response, "SID");
                service.setSID(sid);
                return response.startsWith("HTTP/1.1 200") && sid != null;
            }
        } catch (IOException | NullPointerException e) {
            return false;
        }
    }

    /** Ends every subscription. */
    public void unsubscribe() {
        synchronized (devices) {
            for (Device device : devices) {
                for (Service service : device.getServices()) {
                    if (!service.isSubscribed()) continue;
                    try {
                        URL url = new URL(service.eventUrl());
                        try (Socket socket = new Socket(url.getHost(), url.getPort() < 0 ? 80 : url.getPort())) {
                            exchange(socket, "UNSUBSCRIBE " + url.getFile() + " HTTP/1.1\r\nHOST: " + url.getAuthority()
                                    + "\r\nSID: " + service.getSID() + "\r\n\r\n");
                        }
                    } catch (IOException ignored) {
                        // the device is gone; the subscription ends with it
                    }
                    service.setSID(null);
                }
            }
        }
    }

    private static String exchange(Socket socket, String request) throws IOException {
        socket.setSoTimeout(5000);
        socket.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        StringBuilder response = new StringBuilder();
        for (String line; (line = in.readLine()) != null && line.length() > 0; ) response.append(line).append("\r\n");
        return response.toString();
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return null;
    }

    private void receiveResponses() {
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                ssdpSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            final SSDPPacket ssdp = new SSDPPacket(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
            String cacheControl = ssdp.getHeader("CACHE-CONTROL");
            long lifetime = 1800;
            if (cacheControl != null && cacheControl.toLowerCase(Locale.US).startsWith("max-age")) {
                try {
                    lifetime = Long.parseLong(cacheControl.substring(cacheControl.indexOf('=') + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
            String udn = USN.getUDN(ssdp.getUSN());
            Device known = getDevice(udn);
            if (known == null && ssdp.getLocation() != null) {
                Device device = Device.load(ssdp.getLocation());
                if (device != null) {
                    device.expiresAt = System.currentTimeMillis() + lifetime * 1000;
                    synchronized (devices) {
                        devices.add(device);
                    }
                    for (DeviceChangeListener l : deviceListeners) l.deviceAdded(device);
                }
            } else if (known != null) {
                known.expiresAt = System.currentTimeMillis() + lifetime * 1000;
            }
            for (SearchResponseListener l : searchListeners) l.deviceSearchResponseReceived(ssdp);
        }
    }

    private void expireDevices() {
        while (running) {
            try {
                Thread.sleep(expiredDeviceMonitoringInterval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            DeviceList snapshot = new DeviceList();
            synchronized (devices) {
                snapshot.addAll(devices);
            }
            for (Device device : snapshot) {
                if (device.expiresAt < now) {
                    synchronized (devices) {
                        devices.remove(device);
                    }
                    for (DeviceChangeListener l : deviceListeners) l.deviceRemoved(device);
                }
            }
        }
    }

    private void receiveEvents() {
        while (running) {
            try (Socket socket = eventServer.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) break;
                    head.write(b);
                }
                String headers = head.toString("US-ASCII");
                String length = header(headers, "CONTENT-LENGTH");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; ) read += n;
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String sid = header(headers, "SID");
                for (EventListener l : eventListeners) l.eventNotifyReceived(sid, new String(body, StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                if (!running) return;
            }
        }
    }

    private static void thread(String name, Runnable task) {
        Thread thread = new Thread(task, "UPnP " + name);
        thread.setDaemon(true);
        thread.start();
    }
}
