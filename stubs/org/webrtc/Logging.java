/*
 * Stand-in for the WebRTC library (video calls with cameras), which no registry serves for this
 * build: just the members the SDK calls. There is no media engine behind it; a peer connection
 * keeps the descriptions and candidates it is given and reports failures for media it cannot make.
 */
package org.webrtc;

import java.util.EnumSet;

public class Logging {

    public enum TraceLevel { TRACE_NONE, TRACE_DEFAULT, TRACE_ALL }

    public enum Severity { LS_SENSITIVE, LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_OFF }

    /**
     * Does nothing here, unlike WebRTC, which starts native tracing.
     */
    public static void enableTracing(String path, EnumSet<TraceLevel> levels, Severity severity) {
    }
}
