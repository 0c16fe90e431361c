/*
 * Stand-in for the WebRTC library (video calls with cameras), which no registry serves for this
 * build: just the members the SDK calls. A data channel opens once its peer connection is joined
 * to the other end (see PeerConnection); each message arrives whole, and a close reaches the other
 * end's channel of the same label.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onStateChange();

        void onMessage(Buffer buffer);

        void onWrite();
    }

    private final String label;
    private final PeerConnection peer;
    private Observer observer;
    private volatile State state = State.CONNECTING;

    DataChannel(String label, PeerConnection peer) {
        this.label = label;
        this.peer = peer;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    /** Sends the buffer's remaining bytes as one message. */
    public boolean send(Buffer buffer) {
        byte[] data = new byte[buffer.data.remaining()];
        buffer.data.get(data);
        return state == State.OPEN && peer.send(label, data, buffer.binary);
    }

    /**
     * Goes straight to CLOSED on the calling thread. WebRTC passes through CLOSING and reports
     * changes on its signaling thread.
     */
    public void close() {
        if (state == State.OPEN) {
            peer.send(label, null, false);
        }
        changed(State.CLOSED);
    }

    void opened() {
        changed(State.OPEN);
    }

    /** A message from the other end, or its close when data is null. */
    void received(byte[] data, boolean binary) {
        Observer current = observer;
        if (data == null) {
            changed(State.CLOSED);
        } else if (current != null) {
            current.onMessage(new Buffer(ByteBuffer.wrap(data), binary));
        }
    }

    private void changed(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
    }

    public void dispose() {
        observer = null;
    }
}
