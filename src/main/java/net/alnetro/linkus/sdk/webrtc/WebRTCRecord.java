/*
 * Stand-in for the camera SDK's native stream recorder, which no registry serves: recording is
 * not available, so both calls report failure (-1).
 */
package net.alnetro.linkus.sdk.webrtc;

public final class WebRTCRecord {

    private WebRTCRecord() {
    }

    /**
     * Always -1, so every start reports failure.
     */
    public static int nativeStartReord(String filePath) {
        return -1;
    }

    /**
     * Always -1 as well.
     */
    public static int nativeStopReord() {
        return -1;
    }
}
