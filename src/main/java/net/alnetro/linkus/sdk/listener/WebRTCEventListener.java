/*
 * Callbacks across a WebRTC call's lifecycle: state timeouts, channel close and errors, offer and
 * answer creation, peer connection setup, incoming calls, rejection, and the remote
 * SessionDescription and IceCandidate as they arrive.
 */
package net.alnetro.linkus.sdk.listener;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface WebRTCEventListener {
	public void onStateTimeout(int timeOut);
	public void onChannelClose();
	public void onChannelError(String description);
	public void onCreateOffer();
	public void onCreateAnswer();
	public void onInitPeerConnection();
	public void onCallComing(String from);
	public void onReject();
	public void onRemoteDescription(SessionDescription sdp);
	public void onRemoteIceCandidate(IceCandidate candidate);
}
