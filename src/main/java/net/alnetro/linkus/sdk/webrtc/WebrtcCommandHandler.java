/*
 * Single-method contract for receiving a WebrtcCommand and acting on its code.
 */
package net.alnetro.linkus.sdk.webrtc;

public interface WebrtcCommandHandler {
    public void dispatch(WebrtcCommand cmd);
}
