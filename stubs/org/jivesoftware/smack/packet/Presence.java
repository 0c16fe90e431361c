/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Presence with the vendor's device fields, sent as attributes of a device child element.
 */
public class Presence extends Packet {

    public enum Type { available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error }

    public enum Mode { chat, available, away, xa, dnd }

    private Type type;
    private String status;
    private int priority;
    private Mode mode;

    private String deviceid;
    private String password;
    private boolean owner;
    private String uid;
    private String inviteUid;
    private String inviteNickname;
    private String devNickname;
    private RosterPacket.Auth auth;

    /**
     * A null type is accepted here and later written as type="null". Smack 3's setType, which its
     * constructors also use, throws NullPointerException for null.
     */
    public Presence(Type type) {
        this.type = type;
    }

    public Presence(Type type, String status, int priority, Mode mode) {
        this.type = type;
        this.status = status;
        this.priority = priority;
        this.mode = mode;
    }

    public boolean isAvailable() {
        return type == Type.available;
    }

    public boolean isAway() {
        return type == Type.available && (mode == Mode.away || mode == Mode.xa || mode == Mode.dnd);
    }

    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getPriority() { return priority; }
    /**
     * Any int is stored. Smack 3 throws IllegalArgumentException for a priority outside -128 to
     * 128, and its unset priority is Integer.MIN_VALUE rather than 0.
     */
    public void setPriority(int priority) { this.priority = priority; }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public String getDeviceid() { return deviceid; }
    public void setDeviceid(String deviceid) { this.deviceid = deviceid; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isOwner() { return owner; }
    public void setOwner(boolean owner) { this.owner = owner; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getInviteUid() { return inviteUid; }
    public void setInviteUid(String inviteUid) { this.inviteUid = inviteUid; }
    public String getInviteNickname() { return inviteNickname; }
    public void setInviteNickname(String inviteNickname) { this.inviteNickname = inviteNickname; }
    public String getDevNickname() { return devNickname; }
    public void setDevNickname(String devNickname) { this.devNickname = devNickname; }
    public RosterPacket.Auth getAuth() { return auth; }
    public void setAuth(RosterPacket.Auth auth) { this.auth = auth; }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<presence").append(attributesXML());
        if (type != Type.available) {
            buf.append(" type=\"").append(type).append('"');
        }
        buf.append('>');
        if (status != null) {
            buf.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        }
        // Priority 0 is never written here. Smack 3 writes any priority that was set and leaves
        // out only its Integer.MIN_VALUE default.
        if (priority != 0) {
            buf.append("<priority>").append(priority).append("</priority>");
        }
        if (mode != null && mode != Mode.available) {
            buf.append("<show>").append(mode).append("</show>");
        }
        if (deviceid != null || uid != null || inviteUid != null || auth != null || owner) {
            buf.append("<device xmlns=\"urn:linkus:device\"");
            attr(buf, "deviceid", deviceid);
            attr(buf, "password", password);
            attr(buf, "owner", owner ? "true" : null);
            attr(buf, "uid", uid);
            attr(buf, "invite_uid", inviteUid);
            attr(buf, "invite_nickname", inviteNickname);
            attr(buf, "dev_nickname", devNickname);
            attr(buf, "auth", auth == null ? null : String.valueOf(auth.getValue()));
            buf.append("/>");
        }
        return buf.append(extensionsXML()).append("</presence>").toString();
    }

    static void attr(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
        }
    }
}
