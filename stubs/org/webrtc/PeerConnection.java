/*
 * Stand-in for the WebRTC library (video calls with cameras), which no registry serves for this
 * build: just the members the SDK calls. There is no media engine behind it. Offers and answers
 * carry the media lines they are asked for; setting the local description gives one ICE candidate
 * on loopback. Once both descriptions and a remote candidate are in, the offerer connects to the
 * answerer's candidate over a loopback socket and both report CONNECTED; data channels of the same
 * label on the two ends then open, and their messages and closes travel over that socket.
 */
package org.webrtc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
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
    private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
    private final List<DataChannel> channels = new ArrayList<DataChannel>();
    private ServerSocket listener;
    private Socket socket;
    private DataOutputStream out;
    private volatile boolean disposed;

    /**
     * The ICE servers are kept but never used, so no STUN or TURN lookup happens, whereas the real
     * library gathers candidates through them.
     */
    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = iceServers;
        this.observer = observer;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * The init settings are ignored here, and the other end gets no onDataChannel call, unlike
     * WebRTC, where an in-band channel one peer creates is announced to the other; here each end
     * must create a channel of the same label itself.
     */
    public synchronized DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label, this);
        channels.add(channel);
        if (out != null) {
            channel.opened();
        }
        return channel;
    }

    /** An offer with audio and video as the constraints ask, and the data channels. */
    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        // The offer goes back at once on the calling thread, whereas the real library calls the
        // SdpObserver later from its own signaling thread.
        StringBuilder sdp = sessionLines();
        if (wanted(constraints, "Audio")) {
            sdp.append("m=audio 9 RTP/SAVPF 111 103 0\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\na=rtpmap:0 PCMU/8000\r\n");
        }
        if (wanted(constraints, "Video")) {
            sdp.append("m=video 9 RTP/SAVPF 100 116\r\na=rtpmap:100 VP8/90000\r\na=rtpmap:116 red/90000\r\n");
        }
        sdp.append("m=application 9 RTP/SAVPF 101\r\na=rtpmap:101 google-data/90000\r\n");
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** The session part that starts every description. */
    private static StringBuilder sessionLines() {
        return new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    }

    private static boolean wanted(MediaConstraints constraints, String media) {
        for (MediaConstraints.KeyValuePair pair : constraints == null ? new ArrayList<MediaConstraints.KeyValuePair>() : constraints.mandatory) {
            if (pair.getKey().endsWith(media) && "true".equals(pair.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** An answer with the remote offer's media lines. */
    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        SessionDescription offer = getRemoteDescription();
        if (offer == null || offer.type != SessionDescription.Type.OFFER) {
            observer.onCreateFailure("no remote offer");
            return;
        }
        StringBuilder sdp = sessionLines();
        for (String line : offer.description.split("\r\n")) {
            if (line.startsWith("m=") || line.startsWith("a=rtpmap:")) {
                sdp.append(line).append("\r\n");
            }
        }
        observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
    }

    /** Sets it, then gathers the one candidate: a loopback port that the offerer connects to. */
    public void setLocalDescription(SdpObserver observer, SessionDescription description) {
        ServerSocket gathered;
        synchronized (this) {
            localDescription = description;
            try {
                gathered = listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                observer.onSetFailure(e.getMessage());
                return;
            }
        }
        observer.onSetSuccess();
        this.observer.onIceGatheringChange(IceGatheringState.GATHERING);
        this.observer.onIceCandidate(new IceCandidate("audio", 0,
                "candidate:1 1 tcp 2122260223 127.0.0.1 " + gathered.getLocalPort() + " typ host"));
        this.observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        if (description.type == SessionDescription.Type.ANSWER) {
            start(() -> {
                try {
                    joined(gathered.accept());
                } catch (IOException e) {
                    // closed before the offerer came
                }
            });
        }
        join();
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription description) {
        synchronized (this) {
            // The description is stored without being parsed, so any text succeeds, and neither
            // onSignalingChange nor onAddStream is called, unlike WebRTC, which rejects malformed
            // SDP and reports signaling states and remote streams.
            remoteDescription = description;
        }
        observer.onSetSuccess();
        join();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            if (remoteDescription == null) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        join();
        return true;
    }

    /** The offerer, with both descriptions and a remote candidate, connects to that candidate. */
    private void join() {
        final int port;
        synchronized (this) {
            if (localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()
                    || localDescription.type != SessionDescription.Type.OFFER || socket != null) {
                return;
            }
            String[] fields = remoteCandidates.get(0).sdp.split(" ");
            port = Integer.parseInt(fields[5]);
            socket = new Socket();
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        start(() -> {
            try {
                Socket connected = new Socket(InetAddress.getLoopbackAddress(), port);
                joined(connected);
            } catch (IOException e) {
                observer.onIceConnectionChange(IceConnectionState.FAILED);
            }
        });
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "webrtc stand-in peer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Connected: the channels open, then each frame (label, length, bytes; -1 closes) is read. */
    private void joined(Socket connected) throws IOException {
        List<DataChannel> opened;
        synchronized (this) {
            socket = connected;
            out = new DataOutputStream(connected.getOutputStream());
            opened = new ArrayList<DataChannel>(channels);
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        for (DataChannel channel : opened) {
            channel.opened();
        }
        DataInputStream in = new DataInputStream(connected.getInputStream());
        try {
            while (true) {
                String label = in.readUTF();
                boolean binary = in.readBoolean();
                int length = in.readInt();
                byte[] data = length < 0 ? null : new byte[length];
                if (data != null) {
                    in.readFully(data);
                }
                for (DataChannel channel : channels(label)) {
                    channel.received(data, binary);
                }
            }
        } catch (IOException e) {
            // the other end went away, or this end was disposed
        }
        if (disposed) {
            return;
        }
        for (DataChannel channel : channels(null)) {
            channel.received(null, false);
        }
        observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
    }

    private synchronized List<DataChannel> channels(String label) {
        List<DataChannel> found = new ArrayList<DataChannel>();
        for (DataChannel channel : channels) {
            if (label == null || channel.label().equals(label)) {
                found.add(channel);
            }
        }
        return found;
    }

    /** One frame to the other end; data null closes that channel there. */
    synchronized boolean send(String label, byte[] data, boolean binary) {
        if (out == null) {
            return false;
        }
        try {
            out.writeUTF(label);
            out.writeBoolean(binary);
            out.writeInt(data == null ? -1 : data.length);
            if (data != null) {
                out.write(data);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean addStream(MediaStream stream) {
        // The stream is not kept, so its tracks never reach an offer, unlike the real addStream.
        return true;
    }

    public boolean getStats(StatsObserver observer, MediaStreamTrack track) {
        // An empty report set is given at once on the caller's thread, where the real library
        // gathers statistics and answers later.
        observer.onComplete(new StatsReport[0]);
        return true;
    }

    public void dispose() {
        disposed = true;
        synchronized (this) {
            try {
                if (listener != null) {
                    listener.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
            out = null;
        }
        observer.onSignalingChange(SignalingState.CLOSED);
    }
}
