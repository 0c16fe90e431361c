/*
 * Stand-in for the vendor cloud, which no registry serves: one program listening on 127.0.0.1
 * with an XMPP side (login, roster with the device fields, presence, CWMP queries routed to
 * simulated power strips and cameras, invitations to share a strip, strips being set up over their radio) and an HTTP side at the base URL (accounts
 * and SMS codes, vcards, device types, device QR codes, shared users, feedback, pages, app
 * updates). It keeps its state in memory and computes every answer from what was sent.
 *
 *   java standin.cloud.CloudStandIn [--xmpp-port 5222] [--http-port 18080] [--account uid:password]...
 */
package standin.cloud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudStandIn {

    public static final String DOMAIN = "service.example";

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Strip> strips = new LinkedHashMap<String, Strip>();
    private final Map<String, XmppServer.Session> sessions = new LinkedHashMap<String, XmppServer.Session>();
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private final XmppServer xmpp;
    private final HttpApi http;
    private final Radio radio;

    private CloudStandIn(int xmppPort, int httpPort) throws IOException {
        xmpp = new XmppServer(this, xmppPort);
        http = new HttpApi(this, httpPort);
        radio = new Radio(this);
    }

    public static CloudStandIn start(int xmppPort, int httpPort) throws IOException {
        return new CloudStandIn(xmppPort, httpPort);
    }

    public void stop() throws IOException {
        xmpp.close();
        http.close();
        radio.close();
        synchronized (this) {
            for (XmppServer.Session session : new ArrayList<XmppServer.Session>(sessions.values())) {
                session.close();
            }
        }
    }

    /** Feedback as sent, each with its form fields by name (the picture under "snapshot"). */
    public final List<Map<String, byte[]>> feedback = new ArrayList<Map<String, byte[]>>();

    /** The newest app on offer, served under its app_url, and its description. */
    byte[] appFile;
    JSONObject appVersion;

    /** Offers a newer app; its MD5 is what the app checks the downloaded file against. */
    public synchronized void offerApp(int versionCode, String versionName, byte[] apk) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        appVersion = new JSONObject().put("package_name", "net.alnetro.powerstripplus").put("version_code", versionCode)
                .put("version_name", versionName).put("app_url", "/apps/powerstrip-" + versionName + ".apk")
                .put("app_md5", md5.toString()).put("description", "Version " + versionName).put("install_control", 0);
        appFile = apk;
    }

    /** Firmware versions offered to strips, each under the URL a Download names. */
    final Map<String, String> firmwareUrls = new LinkedHashMap<String, String>();

    /** Offers a firmware version; strips below it are told of it and update to it on a Download. */
    public synchronized void offerFirmware(String version) {
        firmwareUrls.put("ftp://127.0.0.1/firmware/" + version + ".bin", version);
    }

    public synchronized void addAccount(String uid, String password) {
        accounts.put(uid, new Account(uid, password));
    }

    /** A strip owned by the user; its LID names its device type after the first underscore. */
    public synchronized Strip addStrip(String deviceid, String password, int devicetype, String ownerUid) {
        Strip strip = newStrip(deviceid, password, devicetype);
        strip.users.put(ownerUid, 1);
        return strip;
    }

    /** A camera owned by the user, named as a strip is. */
    public synchronized Camera addCamera(String deviceid, String password, int devicetype, String ownerUid) {
        Camera camera = new Camera(deviceid.toLowerCase() + "_" + devicetype + "@" + DOMAIN, deviceid, password, devicetype);
        strips.put(camera.lid, camera);
        camera.users.put(ownerUid, 1);
        return camera;
    }

    private Strip newStrip(String deviceid, String password, int devicetype) {
        Strip strip = new Strip(deviceid.toLowerCase() + "_" + devicetype + "@" + DOMAIN, deviceid, password, devicetype);
        strips.put(strip.lid, strip);
        return strip;
    }

    /** Home networks by name to their password; a strip being set up joins one of them. */
    private final Map<String, String> networks = new LinkedHashMap<String, String>();
    /** The strip in set-up mode, bound to nobody until its first user subscribes as owner. */
    private Strip settingUp;
    private boolean joined;

    public synchronized void addNetwork(String ssid, String password) {
        networks.put(ssid, password);
    }

    /** A new strip in set-up mode: it waits for a network's name and password over its radio. */
    public synchronized Strip setUpStrip(String deviceid, String password, int devicetype) {
        settingUp = newStrip(deviceid, password, devicetype);
        joined = false;
        return settingUp;
    }

    /**
     * A line over the set-up strip's radio: "WIFI" with a network's name and password answers OK
     * once the strip joined that network, "WIRED" answers OK at once, "FIND" then answers the
     * strip's identity. Null is no answer.
     */
    synchronized String radio(String line) {
        if (settingUp == null) {
            return null;
        }
        if (line.startsWith("WIRED ")) {
            // a wired strip is on the network by its cable; the name and password are for the Wi-Fi it relays
            joined = true;
            return "OK";
        }
        if (line.startsWith("WIFI ")) {
            String[] network = line.substring(5).split("\t", -1);
            joined = network.length == 2 && network[1].equals(networks.get(network[0]));
            return joined ? "OK" : "ERR no such network or wrong password";
        }
        if ("FIND".equals(line) && joined) {
            try {
                return new JSONObject().put("jid", settingUp.lid).put("devicetype", settingUp.devicetype)
                        .put("devid", settingUp.deviceid).put("devpass", settingUp.password)
                        .put("mac", settingUp.param("Device.DeviceInfo.MACAddress")).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** The SMS code last sent to a number, as the phone would show it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The token of the account's session, or null when it is not logged in. */
    public synchronized String token(String uid) {
        XmppServer.Session session = sessions.get(uid);
        return session == null ? null : session.token;
    }

    synchronized Account login(String uid, String password) {
        Account account = accounts.get(uid);
        return account != null && account.password.equals(password) ? account : null;
    }

    /** A second login of an account ends the first one with the vendor's kickout failure. */
    synchronized void bound(XmppServer.Session session) {
        XmppServer.Session old = sessions.put(session.account.uid, session);
        if (old != null && old != session) {
            old.send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><kickout/></failure>");
            old.close();
        }
    }

    synchronized void sessionClosed(XmppServer.Session session) {
        if (session.account != null && sessions.get(session.account.uid) == session) {
            sessions.remove(session.account.uid);
        }
    }

    synchronized String rosterQuery(Account account) {
        StringBuilder sb = new StringBuilder("<query xmlns=\"jabber:iq:roster\">");
        for (Strip strip : strips.values()) {
            Integer auth = strip.users.get(account.uid);
            if (auth != null) {
                sb.append(rosterItem(strip, auth, "both"));
            }
        }
        return sb.append("</query>").toString();
    }

    static String rosterItem(Strip strip, int auth, String subscription) {
        return "<item jid=\"" + Xml.escape(strip.lid) + "\" name=\"" + Xml.escape(strip.name == null ? "" : strip.name)
                + "\" subscription=\"" + subscription + "\" devicetype=\"" + strip.devicetype + "\" auth=\"" + auth
                + "\" avatar_url=\"\"/>";
    }

    /** Renames or removes the user's devices, and pushes the change to everyone who has them. */
    synchronized void rosterSet(XmppServer.Session from, Xml query) {
        for (Xml item : query.children) {
            Strip strip = strips.get(item.attr("jid"));
            Integer auth = strip == null ? null : strip.users.get(from.account.uid);
            if (auth == null) {
                continue;
            }
            List<String> told = new ArrayList<String>(strip.users.keySet());
            if ("remove".equals(item.attr("subscription"))) {
                strip.users.remove(from.account.uid);
                push(from.account.uid, rosterItem(strip, auth, "remove"));
                continue;
            }
            if (item.attr("name") != null && auth != 3) {
                strip.name = item.attr("name");
            }
            for (String uid : told) {
                push(uid, rosterItem(strip, strip.users.get(uid), "both"));
            }
        }
    }

    private void push(String uid, String item) {
        XmppServer.Session session = sessions.get(uid);
        if (session != null && session.jid != null) {
            session.send("<iq type=\"set\" id=\"push" + XmppServer.hex(3) + "\" to=\"" + Xml.escape(session.jid)
                    + "\"><query xmlns=\"jabber:iq:roster\">" + item + "</query></iq>");
        }
    }

    /**
     * Stanzas for users who are not on line. They are handed over when the user, on line, asks for
     * its roster again, as the app's service does once it listens (the login's own roster request
     * comes before the app listens for them).
     */
    private final Map<String, List<String>> waiting = new LinkedHashMap<String, List<String>>();
    /** Open invitations: invitee uid and strip LID to the access level offered. */
    private final Map<String, Integer> invitations = new LinkedHashMap<String, Integer>();

    /**
     * An available presence makes the user's online strips show as available to it; a subscribe
     * with a uid invites that user to a strip, one marked owner binds a new strip to the user, a
     * subscribe or unsubscribe with an invite_uid answers an invitation.
     */
    synchronized void presence(XmppServer.Session from, Xml presence) {
        String type = presence.attr("type");
        Xml device = presence.child("device");
        if (type == null && presence.attr("to") == null) {
            from.available = true;
            for (Strip strip : strips.values()) {
                if (strip.online && strip.users.containsKey(from.account.uid)) {
                    from.send("<presence from=\"" + Xml.escape(strip.lid) + "/strip\"/>");
                }
            }
        } else if ("subscribe".equals(type) && device != null && device.attr("uid") != null) {
            invite(from, device);
        } else if ("subscribe".equals(type) && device != null && "true".equals(device.attr("owner"))) {
            Strip strip = strips.get(presence.attr("to"));
            if (strip != null && strip.users.isEmpty() && strip.password.equals(device.attr("password"))) {
                settingUp = strip == settingUp ? null : settingUp;
                bind(from, strip, 1);
            }
        } else if (device != null && device.attr("invite_uid") != null && presence.attr("to") != null) {
            Strip strip = strips.get(presence.attr("to"));
            Integer auth = strip == null ? null : invitations.remove(from.account.uid + " " + strip.lid);
            if (auth != null && "subscribe".equals(type) && strip.password.equals(device.attr("password"))) {
                bind(from, strip, auth);
            }
        }
    }

    /** The user gets the strip with that access: its roster gains it, and sees it on line if it is. */
    private void bind(XmppServer.Session session, Strip strip, int auth) {
        strip.users.put(session.account.uid, auth);
        push(session.account.uid, rosterItem(strip, auth, "both"));
        if (strip.online) {
            session.send("<presence from=\"" + Xml.escape(strip.lid) + "/strip\"/>");
        }
    }

    /** Hands over what waited for the user, once it is on line. */
    synchronized void handOver(XmppServer.Session session) {
        List<String> held = session.available ? waiting.remove(session.account.uid) : null;
        for (String stanza : held == null ? new ArrayList<String>() : held) {
            session.send(stanza);
        }
    }

    /** The owner of a strip, knowing its password, offers it to an account. */
    private void invite(XmppServer.Session from, Xml device) {
        String invitee = device.attr("uid");
        for (Strip strip : strips.values()) {
            if (strip.deviceid.equals(device.attr("deviceid")) && strip.password.equals(device.attr("password"))
                    && Integer.valueOf(1).equals(strip.users.get(from.account.uid)) && accounts.containsKey(invitee)) {
                String auth = device.attr("auth") == null ? "2" : device.attr("auth");
                invitations.put(invitee + " " + strip.lid, Integer.valueOf(auth));
                deliver(invitee, "<presence type=\"subscribe\" from=\"" + Xml.escape(strip.lid) + "\"><device xmlns=\"urn:linkus:device\""
                        + " deviceid=\"" + Xml.escape(strip.deviceid) + "\" password=\"" + Xml.escape(strip.password)
                        + "\" invite_uid=\"" + Xml.escape(from.account.uid) + "\" invite_nickname=\"" + Xml.escape(from.account.nickname)
                        + "\" dev_nickname=\"" + Xml.escape(attrOr(device, "dev_nickname", "")) + "\" auth=\"" + auth + "\"/></presence>");
            }
        }
    }

    private static String attrOr(Xml element, String name, String otherwise) {
        return element.attr(name) == null ? otherwise : element.attr(name);
    }

    /** Sends to the user's session now, or keeps the stanza for handOver. */
    private void deliver(String uid, String stanza) {
        XmppServer.Session session = sessions.get(uid);
        if (session != null && session.available) {
            session.send(stanza);
        } else {
            if (!waiting.containsKey(uid)) {
                waiting.put(uid, new ArrayList<String>());
            }
            waiting.get(uid).add(stanza);
        }
    }

    /** The owner takes a strip away from a user, who loses it from its roster and is told so. */
    synchronized void revoke(Account owner, Strip strip, String uid) throws JSONException {
        Integer had = strip.users.remove(uid);
        if (had != null) {
            push(uid, rosterItem(strip, had, "remove"));
            Base64.Encoder base64 = Base64.getEncoder();
            String notice = new JSONObject().put("text_type", "2").put("dev_uid", strip.lid).put("release_uid", owner.uid)
                    .put("dev_nickname", base64.encodeToString((strip.name == null ? "" : strip.name).getBytes(StandardCharsets.UTF_8)))
                    .put("release_nickname", base64.encodeToString(owner.nickname.getBytes(StandardCharsets.UTF_8))).toString();
            deliver(uid, "<message type=\"chat\" from=\"10000@devicecloud.example\" to=\"" + uid + "@" + DOMAIN
                    + "\"><body>" + Xml.escape(notice) + "</body></message>");
        }
    }

    /** Messages and answers between users go to the addressee's session, webrtc messages to a camera to the camera. */
    synchronized void route(XmppServer.Session from, Xml stanza) {
        String to = stanza.attr("to");
        XmppServer.Session target = to == null ? null : sessions.get(to.substring(0, Math.max(0, to.indexOf('@'))));
        Strip device = to == null ? null : strips.get(to.indexOf('/') < 0 ? to : to.substring(0, to.indexOf('/')));
        if (device instanceof Camera && device.users.containsKey(from.account.uid) && stanza.child("webrtc") != null) {
            ((Camera) device).message(from, stanza.child("webrtc"));
        } else if (target != null) {
            StringBuilder attrs = new StringBuilder();
            for (Map.Entry<String, String> a : stanza.attributes.entrySet()) {
                if (!"from".equals(a.getKey())) {
                    attrs.append(' ').append(a.getKey()).append("=\"").append(Xml.escape(a.getValue())).append('"');
                }
            }
            target.send("<" + stanza.name + attrs + " from=\"" + Xml.escape(from.jid) + "\">" + inner(stanza)
                    + "</" + stanza.name + ">");
        }
    }

    static String inner(Xml element) {
        StringBuilder sb = new StringBuilder(Xml.escape(element.text.toString()));
        for (Xml child : element.children) {
            sb.append('<').append(child.name);
            for (Map.Entry<String, String> a : child.attributes.entrySet()) {
                sb.append(' ').append(a.getKey()).append("=\"").append(Xml.escape(a.getValue())).append('"');
            }
            sb.append('>').append(inner(child)).append("</").append(child.name).append('>');
        }
        return sb.toString();
    }

    /** A CWMP query to a strip: answered by the strip when the user may use it and it is online. */
    void deviceIq(XmppServer.Session from, Xml iq) {
        String id = Xml.escape(iq.attr("id"));
        String to = iq.attr("to");
        String bare = to.indexOf('/') < 0 ? to : to.substring(0, to.indexOf('/'));
        Strip strip;
        Integer auth;
        synchronized (this) {
            strip = strips.get(bare);
            auth = strip == null ? null : strip.users.get(from.account.uid);
        }
        String reply = null;
        int code = 404;
        Xml query = iq.child("query");
        if (strip != null && auth != null && strip.online && query != null && !query.children.isEmpty()) {
            if (auth == 3 && "set".equals(iq.attr("type"))) {
                code = 403;
            } else {
                reply = strip.handle(query.children.get(0));
                code = reply == null ? 501 : 200;
            }
        } else if (strip != null && auth != null) {
            code = 503;
        }
        if (reply != null) {
            from.send("<iq type=\"result\" id=\"" + id + "\" from=\"" + Xml.escape(bare) + "\" to=\"" + Xml.escape(from.jid)
                    + "\"><query xmlns=\"jabber:iq:cwmprpc\">" + reply + "</query></iq>");
            if ("Reboot".equals(Xml.local(query.children.get(0).name))) {
                restart(strip);
            }
            if ("FactoryReset".equals(Xml.local(query.children.get(0).name))) {
                unbind(strip);
            }
            if ("Download".equals(Xml.local(query.children.get(0).name))) {
                download(strip, from, query.children.get(0).childText("URL"));
            }
            if ("SetParameterValues".equals(Xml.local(query.children.get(0).name)) && reply.contains("<Status>0<")) {
                informChanged(strip, query.children.get(0).child("ParameterList"));
            }
            if ("DataTransferReq".equals(Xml.local(query.children.get(0).name)) && reply.contains("<Status>0<")) {
                ((Camera) strip).sendFile();
            }
        } else {
            from.send("<iq type=\"error\" id=\"" + id + "\" from=\"" + Xml.escape(to) + "\"><error code=\"" + code + "\"/></iq>");
        }
    }

    /** The strip tells each of its users' sessions which parameters changed, as a ConfigChanged inform. */
    private synchronized void informChanged(Strip strip, Xml parameterList) {
        StringBuilder inform = new StringBuilder("<Inform xmlns=\"" + Strip.NS + "\" seq=\"" + XmppServer.hex(4)
                + "\"><Reason>ConfigChanged</Reason>");
        for (Xml struct : parameterList.children) {
            inform.append("<Name>").append(Xml.escape(struct.childText("Name").trim())).append("</Name><Value>")
                    .append(Xml.escape(struct.childText("Value"))).append("</Value>");
        }
        inform.append("</Inform>");
        sendInform(strip, inform.toString());
    }

    /** The strip reports an Alarm or a Notice (its reason) with a text and a file path. */
    public synchronized void report(Strip strip, String reason, String text, String path) {
        sendInform(strip, "<Inform xmlns=\"" + Strip.NS + "\" seq=\"" + XmppServer.hex(4) + "\"><Reason>" + reason
                + "</Reason><" + reason + "><Time>" + System.currentTimeMillis() / 1000 + "</Time><Text>"
                + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "</Text><Path>"
                + Xml.escape(path) + "</Path></" + reason + "></Inform>");
    }

    private void sendInform(Strip strip, String inform) {
        for (String uid : strip.users.keySet()) {
            XmppServer.Session session = sessions.get(uid);
            if (session != null && session.jid != null) {
                session.send("<iq type=\"set\" id=\"inform" + XmppServer.hex(3) + "\" from=\"" + Xml.escape(strip.lid)
                        + "/strip\" to=\"" + Xml.escape(session.jid) + "\"><query xmlns=\"jabber:iq:cwmprpc\">"
                        + inform + "</query></iq>");
            }
        }
    }

    /** A rebooting strip goes off line for a moment and comes back. */
    private void restart(final Strip strip) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    setOnline(strip, false);
                    Thread.sleep(1000);
                    setOnline(strip, true);
                } catch (InterruptedException ignored) {
                }
            }
        }, "cloud strip reboot").start();
    }

    /** A strip back at factory settings belongs to nobody; its users' rosters lose it. */
    private synchronized void unbind(Strip strip) {
        for (Map.Entry<String, Integer> user : new ArrayList<Map.Entry<String, Integer>>(strip.users.entrySet())) {
            push(user.getKey(), rosterItem(strip, user.getValue(), "remove"));
        }
        strip.users.clear();
    }

    /** The strip fetches the firmware, reporting its progress, and then runs the new version. */
    private void download(final Strip strip, final XmppServer.Session to, String url) {
        final String version;
        synchronized (this) {
            version = url == null ? null : firmwareUrls.get(url.trim());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    to.send(downloadResponse(strip, to, 1, 50));
                    Thread.sleep(200);
                    if (version != null) {
                        strip.setParam("Device.DeviceInfo.SoftwareVersion", version);
                    }
                    to.send(downloadResponse(strip, to, version == null ? 9800 : 0, 100));
                } catch (InterruptedException ignored) {
                }
            }
        }, "cloud firmware download").start();
    }

    private static String downloadResponse(Strip strip, XmppServer.Session to, int status, int progress) {
        return "<iq type=\"set\" id=\"dl" + XmppServer.hex(3) + "\" from=\"" + Xml.escape(strip.lid) + "/strip\" to=\""
                + Xml.escape(to.jid) + "\"><query xmlns=\"jabber:iq:cwmprpc\"><DownloadResponse xmlns=\"" + Strip.NS
                + "\"><Status>" + status + "</Status><Progress>" + progress + "</Progress></DownloadResponse></query></iq>";
    }

    /** Takes a strip off line or brings it back, telling its users' sessions by presence. */
    public synchronized void setOnline(Strip strip, boolean online) {
        strip.online = online;
        for (String uid : strip.users.keySet()) {
            XmppServer.Session session = sessions.get(uid);
            if (session != null && session.available) {
                session.send("<presence from=\"" + Xml.escape(strip.lid) + "/strip\"" + (online ? "" : " type=\"unavailable\"")
                        + "/>");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int xmppPort = 5222;
        int httpPort = 18080;
        List<String[]> accounts = new ArrayList<String[]>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--xmpp-port".equals(args[i])) xmppPort = Integer.parseInt(args[i + 1]);
            else if ("--http-port".equals(args[i])) httpPort = Integer.parseInt(args[i + 1]);
            else if ("--account".equals(args[i])) accounts.add(args[i + 1].split(":", 2));
        }
        CloudStandIn cloud = start(xmppPort, httpPort);
        for (String[] account : accounts) {
            cloud.addAccount(account[0], account[1]);
        }
        System.out.println("cloud stand-in: xmpp 127.0.0.1:" + xmppPort + ", http http://127.0.0.1:" + httpPort);
        Thread.currentThread().join();
    }
}
