package net.alnetro.linkus.sdk.webrtc.settings;

/**
 * The video part of a camera session: direction, resolution as "widthxheight", frame rate and the
 * codec to prefer.
 */
public class AudioSettings {

    /**
     * By default video is received but not sent.
     */
    public String send = "false";

    public String receive = "true";

    public String resolution = "640x480";

    public String maxFrameRate = "15";

    public String codec = "VP8";
}
