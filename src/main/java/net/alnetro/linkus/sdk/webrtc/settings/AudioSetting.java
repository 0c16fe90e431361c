package net.alnetro.linkus.sdk.webrtc.settings;

/**
 * The audio part of a camera session: whether audio is sent and received, and the codec to
 * prefer.
 */
public class AudioSetting {

    /**
     * Strings, not booleans: "true" or "false".
     */
    public String send = "true";

    public String receive = "true";

    public String codec = "opus";
}
