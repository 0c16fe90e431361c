/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.android.debug.AndroidDebugger;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.PacketParser;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * One XMPP client connection over a TCP socket: SASL PLAIN login, resource binding, roster and
 * presence, and stanzas in both directions. The vendor's server answers a successful login with
 * the session's uid and token in the SASL success data.
 */
public class XMPPConnection {

    public static boolean DEBUG_ENABLED = false;

    private final ConnectionConfiguration config;
    private final Roster roster = new Roster(this);
    private final CopyOnWriteArrayList<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, PacketFilter>();
    private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();
    private final LinkedBlockingQueue<Object> saslResults = new LinkedBlockingQueue<Object>();
    private ExecutorService listenerExecutor;

    private volatile Socket socket;
    private Writer writer;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private volatile boolean closing;
    private String user;
    private String uid;
    private String token;
    private String password;

    public XMPPConnection(ConnectionConfiguration config) {
        this.config = config;
    }

    public String getServiceName() {
        return config.getServiceName();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** The full address bound at login, or null before it. */
    public String getUser() {
        return user;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public Roster getRoster() {
        return roster;
    }

    public synchronized void connect() throws XMPPException {
        if (connected) {
            return;
        }
        try {
            closing = false;
            socket = new Socket();
            socket.connect(new InetSocketAddress(config.getHost(), config.getPort()),
                    SmackConfiguration.getPacketReplyTimeout());
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            saslResults.clear();
            listenerExecutor = Executors.newSingleThreadExecutor();
            connected = true;
            write("<stream:stream to=\"" + getServiceName() + "\" xmlns=\"jabber:client\""
                    + " xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\""
                    + (config.getLang() == null ? "" : " xml:lang=\"" + config.getLang() + "\"") + ">");
            Thread reader = new Thread(new Reader(parser, socket), "Smack Packet Reader");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            shutdown();
            throw new XMPPException(new XMPPError(502, "Connection failed: " + e.getMessage()));
        } catch (Exception e) {
            shutdown();
            throw new XMPPException("Connection failed", e);
        }
    }

    public synchronized void login(String username, String password, String resource) throws XMPPException {
        if (!connected) {
            throw new XMPPException(new XMPPError(502, "Not connected to server."));
        }
        if (authenticated) {
            throw new XMPPException("Already logged in to server.");
        }
        String plain = "\0" + username + "\0" + password;
        // PLAIN is sent at once without waiting for the server's stream features, and SASL is used
        // even when the configuration turns it off; Smack picks a mechanism from those the server
        // offers.
        write("<auth xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\" mechanism=\"PLAIN\">"
                + StringUtils.encodeBase64(plain.getBytes(StandardCharsets.UTF_8)) + "</auth>");
        Object result;
        try {
            result = saslResults.poll(SmackConfiguration.getPacketReplyTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result = null;
        }
        if (result == null) {
            throw new XMPPException("No response from the server.");
        }
        if (result instanceof SASLMechanism.Failure) {
            throw new XMPPException(new XMPPError(401, ((SASLMechanism.Failure) result).getCondition()));
        }
        for (String pair : ((String) result).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "uid".equals(pair.substring(0, eq))) uid = pair.substring(eq + 1);
            if (eq > 0 && "token".equals(pair.substring(0, eq))) token = pair.substring(eq + 1);
        }
        this.password = password;

        // Binding goes on over the same stream, unlike Smack, which opens a new stream after SASL
        // success and also sends a session request after binding; this stub sends no session
        // request.
        PacketParser.Bind bind = new PacketParser.Bind(resource);
        bind.setType(IQ.Type.SET);
        IQ bound = (IQ) sendAndWait(bind);
        if (bound.getType() == IQ.Type.ERROR) {
            throw new XMPPException(bound.getError());
        }
        user = ((PacketParser.Bind) bound).getJid();
        authenticated = true;

        RosterPacket rosterRequest = new RosterPacket();
        rosterRequest.setType(IQ.Type.GET);
        sendAndWait(rosterRequest);
        if (config.isSendPresence()) {
            sendPacket(new Presence(Presence.Type.available));
        }
    }

    private Packet sendAndWait(Packet request) throws XMPPException {
        PacketCollector collector = createPacketCollector(new PacketIDFilter(request.getPacketID()));
        sendPacket(request);
        Packet response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        if (response == null) {
            throw new XMPPException("No response from the server.");
        }
        return response;
    }

    public void sendPacket(Packet packet) {
        if (!connected) {
            throw new IllegalStateException("Not connected to server.");
        }
        write(packet.toXML());
    }

    private void write(String text) {
        if (DEBUG_ENABLED) {
            AndroidDebugger.log("SENT", text);
        }
        try {
            synchronized (this) {
                writer.write(text);
                writer.flush();
            }
        } catch (IOException | NullPointerException e) {
            handleError(e);
        }
    }

    public void disconnect() {
        disconnect(new Presence(Presence.Type.unavailable));
    }

    public void disconnect(Presence presence) {
        if (!connected) {
            return;
        }
        closing = true;
        if (authenticated) {
            write(presence.toXML());
        }
        write("</stream:stream>");
        shutdown();
        for (ConnectionListener l : connectionListeners) {
            l.connectionClosed();
        }
    }

    private void shutdown() {
        connected = false;
        authenticated = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        if (listenerExecutor != null) {
            listenerExecutor.shutdown();
        }
    }

    private void handleError(Exception e) {
        if (closing || !connected) {
            return;
        }
        // The connection is only closed and listeners told; nothing reconnects here even when
        // reconnection is allowed, unlike Smack, whose reconnection manager retries and reports
        // through reconnectingIn and reconnectionSuccessful.
        shutdown();
        for (ConnectionListener l : connectionListeners) {
            l.connectionClosedOnError(e);
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addPacketListener(PacketListener listener, PacketFilter filter) {
        packetListeners.put(listener, filter == null ? ALL : filter);
    }

    public void removePacketListener(PacketListener listener) {
        packetListeners.remove(listener);
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    private static final PacketFilter ALL = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            return true;
        }
    };

    void processPacket(final Packet packet) {
        if (packet instanceof RosterPacket && ((RosterPacket) packet).getType() != IQ.Type.ERROR) {
            roster.handleRoster((RosterPacket) packet);
        } else if (packet instanceof Presence) {
            roster.handlePresence((Presence) packet);
        } else if (packet instanceof PacketParser.Ping && ((IQ) packet).getType() == IQ.Type.GET) {
            PacketParser.Ping pong = new PacketParser.Ping();
            pong.setType(IQ.Type.RESULT);
            pong.setPacketID(packet.getPacketID());
            pong.setTo(packet.getFrom());
            sendPacket(pong);
        }
        for (PacketCollector collector : collectors) {
            collector.processPacket(packet);
        }
        for (final Map.Entry<PacketListener, PacketFilter> e : packetListeners.entrySet()) {
            if (e.getValue().accept(packet)) {
                try {
                    listenerExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            e.getKey().processPacket(packet);
                        }
                    });
                } catch (java.util.concurrent.RejectedExecutionException ignored) {
                    // closed meanwhile
                }
            }
        }
    }

    /** Reads the stream's top-level elements and hands each one on as a packet. */
    private final class Reader implements Runnable {
        private final XmlPullParser parser;
        /** The socket this reader reads; once a new connect replaces it, this reader hands nothing on. */
        private final Socket own;

        Reader(XmlPullParser parser, Socket own) {
            this.parser = parser;
            this.own = own;
        }

        @Override
        public void run() {
            try {
                int event = parser.getEventType();
                while (connected && socket == own && event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                        String name = parser.getName();
                        if ("success".equals(name)) {
                            String data = parser.nextText();
                            saslResults.add(data.length() == 0 ? "" : StringUtils.decodeBase64UTF8(data));
                        } else if ("failure".equals(name)) {
                            parser.nextTag();
                            SASLMechanism.Failure failure = new SASLMechanism.Failure(parser.getName());
                            PacketParser.skip(parser, 2);
                            if (authenticated) {
                                processPacket(failure);
                            } else {
                                saslResults.add(failure);
                            }
                        } else if ("features".equals(name)) {
                            // Stream features are read past without use, so no STARTTLS or
                            // compression takes place whatever the security mode, unlike Smack,
                            // which negotiates TLS when the mode enables or requires it.
                            PacketParser.skip(parser, 2);
                        } else {
                            Packet packet = PacketParser.parseStanza(parser);
                            if (packet != null) {
                                if (DEBUG_ENABLED) {
                                    AndroidDebugger.log("RCV", packet.toXML());
                                }
                                processPacket(packet);
                            }
                        }
                    } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
                        break;
                    }
                    event = parser.next();
                }
                if (connected && !closing && socket == own) {
                    handleError(new IOException("The server closed the stream."));
                }
            } catch (Exception e) {
                if (socket == own) {
                    handleError(e);
                }
            }
        }
    }
}
