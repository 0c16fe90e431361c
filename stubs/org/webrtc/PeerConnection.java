/*
 * Stand-in for the WebRTC library (video calls with cameras), which no registry serves for this
 * build: just the members the SDK calls. There is no media engine behind it; a peer connection
 * keeps the descriptions and candidates it is given and reports failures for media it cannot make.
 */
package org.webrtc;

import java.util.List;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState state);

        void onIceConnectionChange(IceConnectionState state);

        void onIceGatheringChange(IceGatheringState state);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel channel);

        void onRenegotiationNeeded();
    }

    private final List<IceServer> iceServers;
    private final Observer observer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = iceServers;
        this.observer = observer;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        return new DataChannel(label);
    }

    /** No media engine: offers and answers cannot be made. */
    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateFailure("no media engine");
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        observer.onCreateFailure("no media engine");
    }

    public void setLocalDescription(SdpObserver observer, SessionDescription description) {
        localDescription = description;
        observer.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription description) {
        remoteDescription = description;
        observer.onSetSuccess();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteDescription != null;
    }

    public boolean addStream(MediaStream stream) {
        return true;
    }

    public boolean getStats(StatsObserver observer, MediaStreamTrack track) {
        observer.onComplete(new StatsReport[0]);
        return true;
    }

    public void dispose() {
        observer.onSignalingChange(SignalingState.CLOSED);
    }
}
