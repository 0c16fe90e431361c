/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves.
 */
package standin.cloud;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * A simulated camera: a device of the account whose parameters are its IPC.* settings. It lists
 * the recordings on its memory card, answers a DataTransferReq, and answers the webrtc messages
 * sent to it: a call with a callres, an offer with the answer and candidates of its own peer (the
 * org.webrtc stand-in, so it has no media), a bye with a byeres. Once joined, it sends the file of
 * an accepted DataTransferReq over its data channel "file_data_ch".
 */
public final class Camera extends Strip {

    /** The recordings on the memory card, as seconds. */
    public final List<Long> recordings = new ArrayList<Long>();
    /** The webrtc messages sent to the camera, each as its values by name. */
    public final List<Map<String, String>> received = java.util.Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The callres status it answers a call with ("accept" or "reject"); null leaves a call unanswered. */
    public volatile String callResponse = "accept";
    /** The file it sends for an accepted DataTransferReq. */
    public volatile byte[] file;
    private PeerConnection peer;
    private DataChannel channel;
    private final List<IceCandidate> early = new ArrayList<IceCandidate>();

    Camera(String lid, String deviceid, String password, int devicetype) {
        super(lid, deviceid, password, devicetype);
    }

    @Override
    void factoryDefaults() {
        super.factoryDefaults();
        String[][] settings = {{"IPC.MD.Schedule", ""}, {"IPC.MD.Margin", "0"}, {"IPC.MD.Threshold", "50"},
                {"IPC.MD.TriggerAction", "0"}, {"IPC.P2P.TransferType", "3"}, {"IPC.Video.MirroFlipMode", "0"},
                {"IPC.Video.QualityLevel", "2"}, {"IPC.Video.QualityMode", "0"}, {"IPC.Video.Resolution", "640x480"},
                {"IPC.Speaker.VoiceReminder", "0"}, {"IPC.Speaker.Volume", "50"}, {"IPC.Speaker.Enable", "1"},
                {"IPC.Speaker.Mute", "0"}, {"IPC.Video.Framerate", "15"}, {"IPC.Video.Bitrate", "400000"},
                {"IPC.DNSwitch.Mode", "0"}, {"IPC.HW.Led", "1"}, {"IPC.MCard.FreeSize", "7000"},
                {"IPC.MCard.TotalSize", "8000"}, {"IPC.Video.Enable", "1"}, {"IPC.Audio.Enable", "1"},
                {"IPC.Audio.Mute", "0"}, {"IPC.Audio.Volume", "50"}};
        for (String[] setting : settings) {
            params.put(setting[0], setting[1]);
        }
    }

    /** "IPC.MCard.FileList?<seconds>:<n>" lists the n newest recordings up to that time. */
    @Override
    String value(String key) {
        if (!key.startsWith("IPC.MCard.FileList?")) {
            return super.value(key);
        }
        String[] query = key.substring(key.indexOf('?') + 1).split(":");
        long until = Long.parseLong(query[0]);
        List<Long> times = new ArrayList<Long>(recordings);
        times.sort(java.util.Collections.reverseOrder());
        JSONArray list = new JSONArray();
        try {
            for (Long time : times) {
                if (time <= until && list.length() < Integer.parseInt(query[1])) {
                    list.put(new JSONObject().put("time", time));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list.toString();
    }

    /** A DataTransferReq has Status 0 when a recording was made at its Time (seconds), 1 otherwise. */
    @Override
    String handle(Xml request) {
        if (!"DataTransferReq".equals(Xml.local(request.name))) {
            return super.handle(request);
        }
        String time = request.childText("Time");
        boolean found;
        synchronized (params) {
            found = time != null && recordings.contains(Long.valueOf(time.trim()));
        }
        return response("DataTransferResponse", "", found ? new StringBuilder() : new StringBuilder(fault(time)));
    }

    /** A webrtc message from a user's session; the answer goes back to that session. */
    synchronized void message(XmppServer.Session from, Xml webrtc) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (Xml child : webrtc.children) {
            values.put(Xml.local(child.name), child.text.toString());
        }
        received.add(values);
        String action = values.get("action");
        if ("call".equals(action) && callResponse != null) {
            send(from, "callres", "status", callResponse);
        } else if ("offer".equals(action)) {
            Signaling signaling = new Signaling(from);
            peer = new PeerConnectionFactory().createPeerConnection(new ArrayList<PeerConnection.IceServer>(), new MediaConstraints(), signaling);
            channel = peer.createDataChannel("file_data_ch", new DataChannel.Init());
            peer.setRemoteDescription(signaling, new SessionDescription(SessionDescription.Type.OFFER, values.get("sdp")));
            peer.createAnswer(signaling, new MediaConstraints());
            for (IceCandidate candidate : early) {
                peer.addIceCandidate(candidate);
            }
            early.clear();
        } else if ("candidate".equals(action)) {
            IceCandidate candidate = new IceCandidate("audio", Integer.parseInt(values.get("label")), values.get("candidate"));
            if (peer == null) {
                // it came before the offer
                early.add(candidate);
            } else {
                peer.addIceCandidate(candidate);
            }
        } else if ("bye".equals(action)) {
            if (peer != null) {
                peer.dispose();
                peer = null;
            }
            early.clear();
            send(from, "byeres");
        }
    }

    /** Sends the file over the data channel, in messages of up to 1000 bytes. */
    synchronized void sendFile() {
        byte[] data = file;
        for (int offset = 0; data != null && channel != null && offset < data.length; offset += 1000) {
            channel.send(new DataChannel.Buffer(ByteBuffer.wrap(data, offset, Math.min(1000, data.length - offset)), true));
        }
    }

    /** The camera's side of the offer and answer: the answer goes out once set, then its candidate. */
    private final class Signaling implements SdpObserver, PeerConnection.Observer {
        private final XmppServer.Session to;

        Signaling(XmppServer.Session to) {
            this.to = to;
        }

        @Override
        public void onCreateSuccess(SessionDescription answer) {
            peer.setLocalDescription(this, answer);
        }

        @Override
        public void onSetSuccess() {
            if (peer.getLocalDescription() != null) {
                send(to, "answer", "sdp", peer.getLocalDescription().description);
            }
        }

        @Override
        public void onCreateFailure(String error) {
        }

        @Override
        public void onSetFailure(String error) {
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            send(to, "candidate", "label", String.valueOf(candidate.sdpMLineIndex), "candidate", candidate.sdp);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel channel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    /** Sends a webrtc message with the action and the values named after it. */
    void send(XmppServer.Session to, String action, String... values) {
        StringBuilder webrtc = new StringBuilder("<action>" + action + "</action>");
        for (int i = 0; i + 1 < values.length; i += 2) {
            webrtc.append('<').append(values[i]).append('>').append(Xml.escape(values[i + 1])).append("</").append(values[i]).append('>');
        }
        to.send("<message type=\"chat\" from=\"" + Xml.escape(lid) + "/camera\" to=\"" + Xml.escape(to.jid) + "\">"
                + "<webrtc xmlns=\"http://webrtc.org/xmpp\">" + webrtc + "</webrtc></message>");
    }
}
