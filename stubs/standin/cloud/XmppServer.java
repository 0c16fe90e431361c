/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves.
 */
package standin.cloud;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The cloud's XMPP side on 127.0.0.1: SASL PLAIN login, resource binding, the roster with the
 * device fields, presence, ping, and CWMP queries routed to the simulated strips.
 */
final class XmppServer {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final CloudStandIn cloud;
    private final ServerSocket server;

    XmppServer(CloudStandIn cloud, int port) throws IOException {
        this.cloud = cloud;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "cloud xmpp");
        accept.setDaemon(true);
        accept.start();
    }

    void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(new Session(socket), "cloud xmpp session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection. */
    final class Session implements Runnable {
        private final Socket socket;
        private Writer out;
        Account account;
        String jid;
        String token;
        boolean available;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Xml.Reader in = new Xml.Reader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (Xml element = in.next(); element != null; element = in.next()) {
                    handle(element);
                }
                send("</stream:stream>");
            } catch (IOException e) {
                // the client went away
            } finally {
                cloud.sessionClosed(this);
                close();
            }
        }

        private void handle(Xml e) {
            String name = Xml.local(e.name);
            if ("stream".equals(name)) {
                // Every stream header, including the one a client sends again after SASL success,
                // gets PLAIN as its only feature. An XMPP server offers resource binding on that
                // restarted stream instead, while this stub takes a bind at any time once an
                // account has logged in.
                send("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\""
                        + " from=\"" + CloudStandIn.DOMAIN + "\" id=\"" + hex(4) + "\" version=\"1.0\">"
                        + "<stream:features><mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">"
                        + "<mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            } else if ("auth".equals(name)) {
                String[] plain = new String(Base64.getMimeDecoder().decode(e.text.toString().trim()),
                        StandardCharsets.UTF_8).split("\0", -1);
                Account found = plain.length == 3 ? cloud.login(plain[1], plain[2]) : null;
                if (found == null) {
                    send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
                } else {
                    account = found;
                    token = hex(16);
                    send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">" + Base64.getEncoder().encodeToString(
                            ("uid=" + account.uid + ";token=" + token).getBytes(StandardCharsets.UTF_8)) + "</success>");
                }
            } else if ("iq".equals(name)) {
                handleIq(e);
            } else if ("presence".equals(name) && account != null) {
                cloud.presence(this, e);
            } else if ("message".equals(name) && account != null) {
                cloud.route(this, e);
            }
        }

        private void handleIq(Xml iq) {
            String id = Xml.escape(iq.attr("id"));
            String type = iq.attr("type");
            Xml bind = iq.child("bind");
            if (account == null) {
                send("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\"/></iq>");
            } else if (bind != null) {
                String resource = bind.childText("resource");
                // With no resource in the bind request the stub names the resource phone, where an
                // XMPP server would generate one itself.
                jid = account.uid + "@" + CloudStandIn.DOMAIN + "/" + (resource == null ? "phone" : resource);
                cloud.bound(this);
                send("<iq type=\"result\" id=\"" + id + "\"><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>"
                        + Xml.escape(jid) + "</jid></bind></iq>");
            } else if (iq.child("ping") != null) {
                send("<iq type=\"result\" id=\"" + id + "\" from=\"" + CloudStandIn.DOMAIN + "\"/>");
            } else if (iq.child("query") != null && "jabber:iq:roster".equals(iq.child("query").attr("xmlns"))) {
                if ("get".equals(type)) {
                    send("<iq type=\"result\" id=\"" + id + "\" to=\"" + Xml.escape(jid) + "\">"
                            + cloud.rosterQuery(account) + "</iq>");
                    cloud.handOver(this);
                } else {
                    cloud.rosterSet(this, iq.child("query"));
                    send("<iq type=\"result\" id=\"" + id + "\" to=\"" + Xml.escape(jid) + "\"/>");
                }
            } else if ("result".equals(type) || "error".equals(type)) {
                cloud.route(this, iq);
            } else if (iq.attr("to") != null && !CloudStandIn.DOMAIN.equals(iq.attr("to"))) {
                cloud.deviceIq(this, iq);
            } else {
                send("<iq type=\"error\" id=\"" + id + "\"><error code=\"501\"><text xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\">"
                        + "feature-not-implemented</text></error></iq>");
            }
        }
    }

    static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
