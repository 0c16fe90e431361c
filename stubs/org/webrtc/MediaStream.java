/*
 * Stand-in for the WebRTC library (video calls with cameras), which no registry serves for this
 * build: just the members the SDK calls. There is no media engine behind it; a peer connection
 * keeps the descriptions and candidates it is given and reports failures for media it cannot make.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

    public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public String label() {
        return label;
    }
}
