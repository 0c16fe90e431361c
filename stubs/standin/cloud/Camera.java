/*
 * Part of the stand-in for the vendor cloud (see CloudStandIn), which no registry serves.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simulated camera: a device of the account whose parameters are its IPC.* settings. It lists
 * the recordings on its memory card, answers a DataTransferReq, and answers the webrtc messages
 * sent to it: an offer with its answer, a bye with a byeres. It has no media.
 */
public final class Camera extends Strip {

    /** The recordings on the memory card, as seconds. */
    public final List<Long> recordings = new ArrayList<Long>();
    /** The webrtc messages sent to the camera, each as its values by name. */
    public final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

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
        if ("offer".equals(action)) {
            send(from, "answer", "sdp", answer(values.get("sdp")));
        } else if ("bye".equals(action)) {
            send(from, "byeres");
        }
    }

    /** An answer with the offer's media lines, which the camera sends and does not receive. */
    private static String answer(String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=camera " + System.nanoTime() + " 1 IN IP4 127.0.0.1\r\ns=camera\r\nt=0 0\r\n");
        for (String line : (offer == null ? "" : offer).split("\r?\n")) {
            if (line.startsWith("m=")) {
                sdp.append(line).append("\r\nc=IN IP4 127.0.0.1\r\na=sendonly\r\n");
            }
        }
        return sdp.toString();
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
