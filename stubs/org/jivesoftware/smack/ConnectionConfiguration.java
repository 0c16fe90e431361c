/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack;

public class ConnectionConfiguration {

    /** Kept for callers; this replacement speaks plain XMPP to the address it is given. */
    public enum SecurityMode { required, enabled, disabled }

    private final String host;
    private final int port;
    private final String serviceName;
    private String lang;
    private boolean debuggerEnabled;
    private boolean saslAuthenticationEnabled = true;
    private SecurityMode securityMode = SecurityMode.enabled;
    private boolean reconnectionAllowed = true;
    private boolean sendPresence = true;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public String getHost() { return host; }
    public int getPort() { return port; }
    public String getServiceName() { return serviceName; }
    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public boolean isDebuggerEnabled() { return debuggerEnabled; }
    public void setDebuggerEnabled(boolean debuggerEnabled) { this.debuggerEnabled = debuggerEnabled; }
    public boolean isSASLAuthenticationEnabled() { return saslAuthenticationEnabled; }
    public void setSASLAuthenticationEnabled(boolean enabled) { this.saslAuthenticationEnabled = enabled; }
    public SecurityMode getSecurityMode() { return securityMode; }
    public void setSecurityMode(SecurityMode securityMode) { this.securityMode = securityMode; }
    public boolean isReconnectionAllowed() { return reconnectionAllowed; }
    public void setReconnectionAllowed(boolean allowed) { this.reconnectionAllowed = allowed; }
    public boolean isSendPresence() { return sendPresence; }
    public void setSendPresence(boolean sendPresence) { this.sendPresence = sendPresence; }
}
