/*
 * Serialises camera-session requests through one queue. Callers add RequestTokens from any thread,
 * and run takes them in order on the runner's own thread and passes each to the signalling client
 * as a WebrtcCommand. The single shared instance holds both the queue and the client.
 */
package net.alnetro.linkus.sdk.webrtc;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the camera session's requests one at a time on its own thread; a request replaces a
 * waiting one with the same id.
 */
public final class WebRTCTaskRunner implements Runnable {

    private static final WebRTCTaskRunner INSTANCE = new WebRTCTaskRunner();

    private final LinkedBlockingQueue<RequestToken> requests = new LinkedBlockingQueue<RequestToken>();
    private WebrtcXmppClient signaling;

    private WebRTCTaskRunner() {
    }

    public static WebRTCTaskRunner getInstance() {
        return INSTANCE;
    }

    public void setSignaling(WebrtcXmppClient signaling) {
        this.signaling = signaling;
    }

    public synchronized void addRequest(RequestToken request) {
        // Removing an equal waiting request before offering moves it to the back as the new
        // object. synchronized keeps this pair from interleaving with another add.
        requests.remove(request);
        requests.offer(request);
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                RequestToken request = requests.take();
                // A request taken before setSignaling is called is dropped, not kept.
                if (signaling != null) {
                    signaling.dispatch(new WebrtcCommand(request.getId(), request.getPayload()));
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that take cleared; the loop is then left and run
            // returns.
            Thread.currentThread().interrupt();
        }
    }
}
