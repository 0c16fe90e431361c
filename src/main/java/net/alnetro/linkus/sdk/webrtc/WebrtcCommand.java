/*
 * Mutable pair of an integer command code and an untyped payload, handed to
 * WebrtcCommandHandler.dispatch.
 */
package net.alnetro.linkus.sdk.webrtc;

public final class WebrtcCommand {
    public int code = 0;
    public Object payload = null;
    public WebrtcCommand(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
