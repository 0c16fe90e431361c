/*
 * Reports ICE connect and disconnect events, and reports peer connection errors as a description
 * string.
 */
package net.alnetro.linkus.sdk.listener;

public interface PeerConnectionListener {
	
	public abstract void onIceConnected();
	public abstract void onIceDisconnected();
	public abstract void onPeerConnectionError(String description);

}
