/*
 * Drives the signaling for one call over XMPP chat messages that carry a webrtc extension. It
 * moves a ClientState machine and tells registered WebRTCEventListeners when to build the peer
 * connection, create an offer or answer, and apply remote descriptions and ICE candidates. Local
 * requests arrive as WebrtcCommand codes through dispatch, and peer messages arrive through
 * processPacket and handleMessage, branching on the extension's action value. Steps that wait for
 * the peer schedule a StateMonitor; a reply cancels it, and if it fires first, handleStateTimeout
 * ends the call and returns to INIT. State, the current monitor and remoteUser are shared by both
 * paths, and stateLock lets a new call wait for the reply to a pending bye.
 */
package net.alnetro.linkus.sdk.webrtc;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.TimerTask;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.listener.WebRTCEventListener;
import net.alnetro.linkus.sdk.listener.util.ListenerList;
import net.alnetro.linkus.sdk.manager.ConnectionManager;
import net.alnetro.linkus.sdk.webrtc.settings.AudioSetting;
import net.alnetro.linkus.sdk.webrtc.settings.AudioSettings;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class WebrtcXmppClient implements WebrtcCommandHandler
        , PacketListener {

    private static LinkusLogger logger = LinkusLogger.getLogger(WebrtcXmppClient.class.getSimpleName());
    // WebRTC states
    enum ClientState {
        /**
         * Listeners receive these as ordinals through onStateTimeout, so reordering the constants
         * changes the numbers they get (CALLING is 2, OFFERING is 7).
         */
        STATE_UNKOWN,
        STATE_INIT,
        STATE_CALLING,
        STATE_RECALL,
        STATE_CALLED,
        STATE_SIGNALING,
        STATE_SIGNALED,
        STATE_OFFERING,
        STATE_PEER,
        STATE_MEDIA,
        STATE_BYING;
    }

    /**
     * Holds the peer-connection settings; the setters below and setInitiator write straight into
     * it instead of replacing it.
     */
    private PeerSession connection;
    /**
     * JID of the peer; set on an outgoing or incoming call and cleared by hangup, reject and a bye
     * reply.
     */
    private String remoteUser;
    private ListenerList<WebRTCEventListener> listeners;
    /**
     * Read and written through the synchronized getState and setState, though some switches read
     * it directly.
     */
    private ClientState state;
    /**
     * The single pending timeout task; any code that replaces it cancels the old one first so that
     * only one is live.
     */
    private StateMonitor stateMonitor = null;
    /**
     * Counts "retry" replies to the current call; the fourth one gives up.
     */
    private int retryCount = 0;
    /**
     * Monitor used only for waiting on and signalling the reply to a bye.
     */
    private Object stateLock = new Object();
    /**
     * Keeps the long ICE timeout from being scheduled twice in one call; cleared whenever the
     * monitor is dropped or a call starts or ends.
     */
    private boolean iceMonitorStarted = false;
    /**
     * Used only to log how long the peer took to reply.
     */
    private long lastActionTime = 0;

    public WebrtcXmppClient() {
        listeners = new ListenerList<>();

        logger.i(" ***************webrtcxmppclient init************** ");

        // Starts idle, with a non-initiator session, default audio settings and one TURN entry
        // built from fixed values that setIceServer can replace.
        setState(ClientState.STATE_INIT);
        connection = new PeerSession(
                false, new AudioSettings(),
                new AudioSetting(), buildIceServers("turn.voip-relay.example:3478", "<turn-username>", "<turn-password>"));

    }

    /**
     * Called once media flows. It cancels the pending monitor (normally the ICE one) and moves to
     * MEDIA, but only while a monitor reference is held; otherwise the state is left as is.
     */
    public final void onMediaReady() {
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
                iceMonitorStarted = false;
                setState(ClientState.STATE_MEDIA);
            }
        }
    }

    /**
     * Runs inside the monitor's lock on the client, so a reply cannot cancel or swap the monitor
     * halfway through. The parameter is the state captured when the monitor was scheduled, not
     * necessarily the current one.
     */
    private void handleStateTimeout(ClientState state) {

        logger.i("state timeout on state " + state.toString());
        switch (state) {
            case STATE_CALLING:
            case STATE_RECALL:
            case STATE_CALLED:
            case STATE_OFFERING:
            case STATE_PEER: {

                try {
                    logger.i("state timeout on state " + state.toString() + " try to hangup");
                    // The true flag keeps hangup from cancelling this monitor, which is the task
                    // now running, and from arming a bye timeout.
                    hangup(true);
                    logger.i("state timeout on state " + state.toString() + " try to hangup end ");
                } catch (LinkusException e) {
                    logger.i("state timeout on state " + state.toString() + " try to hangup exception " + e.getMessage());
                }

                // Listeners are told the state that timed out; for example, a missed answer to an
                // offer reports 7.
                notifyStateTimeout(state.ordinal());
                // Overrides the RECALL that hangup(true) just set, so the client is ready for a
                // fresh call.
                setState(ClientState.STATE_INIT);
                break;
            }
            // No reply came to our bye; giving up on it makes the client callable again.
            case STATE_BYING: {
                setState(ClientState.STATE_INIT);
                break;
            }
            default: {
                // Logs the current state, which may differ from the captured state that was
                // switched on.
                logger.i(" onTimeout webrtcxmppclient at state  " + this.state.toString() + " not handle ");
                Log.d("WebrtcXmppClient",
                        " onTimeout webrtcxmppclient at state  " + this.state.toString() + " not handle ");
            }
        }
    }

    /**
     * Cancels any pending timeout and returns to INIT; remoteUser is left unchanged.
     */
    public final void reset() {
        logger.i(" webrtcxmppclient  resetstate ");
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
                iceMonitorStarted = false;
            }
        }
        setState(ClientState.STATE_INIT);
    }

    @Override
    public void processPacket(Packet packet) {
        // Messages stored and delivered later carry an XEP-0203 delay element; they are only
        // logged, so a stale call or answer never moves the state machine.
        DelayInformation info = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
        if (info != null) {
            Log.d("WebrtcXmppClient"
                    , " msg is a delay message ");
            WebRTCExtension e = (WebRTCExtension) packet.getExtension("webrtc", "http://webrtc.org/xmpp");
            if (e != null) {
                String action = e.getValue("action");
                logger.i(" webrtcxmppclient delay msg msg action " + action);
            }
        } else {
            handleMessage((Message) packet);
        }

    }

    public final void addListener(WebRTCEventListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(WebRTCEventListener listener) {

        listeners.remove(listener);
    }


    /**
     * Synchronized on the client, so sends are serialized with state reads, state writes and
     * monitor runs.
     */
    public final synchronized void sendMessage(Message message) throws LinkusException {

        ConnectionManager.sendPacket(message);

    }

    /**
     * Starts an outgoing call. It requires INIT (after waiting out a pending bye) and throws
     * invalid_state otherwise, then sends "call" and arms a CALLING timeout.
     */
    private void sendCall(String remoteId) throws LinkusException {
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
            }
        }
        // wait for a pending hangup to be answered before calling again
        if (getState() == ClientState.STATE_BYING) {
            // Woken by handleByeResponse's notifyAll, or gives up after 20000 ms if no reply
            // arrives.
            synchronized (stateLock) {
                try {
                    stateLock.wait(20000L);
                } catch (InterruptedException ex) {
                    logger.e(" reconnect cam sendCallMsg " + ex);
                }
            }
            // Forced whether or not the bye was answered, so a lost bye reply cannot block the new
            // call.
            setState(ClientState.STATE_INIT);
        }
        if (getState() != ClientState.STATE_INIT) {
            Log.d("WebrtcXmppClient", "sendCallMsg invaild state " + getState().toString());
            logger.i(" Send Call Msg Error to " + remoteId + " at msg state  " + getState().toString());
            throw new LinkusException(LinkusException.invalid_state, "Send Call Msg Error, Device invalid state " + getState().toString());
        }
        lastActionTime = System.currentTimeMillis();

        Log.d("WebrtcXmppClient", "  sendCallMsg ");
        logger.i(" sendCallMsg to " + remoteId + " " + getState().toString());
        this.remoteUser = remoteId;
        Message message = new Message();
        message.setTo(this.remoteUser);
        message.setType(Message.Type.chat);
        WebRTCExtension p = new WebRTCExtension();
        p.setValue("action", "call");
        message.addExtension(p);
        // The state is set before sending, so an answer that comes at once finds it.
        setState(ClientState.STATE_CALLING);
        this.iceMonitorStarted = false;
        // If no callres cancels it within the 20000 delay, handleStateTimeout hangs up and reports
        // CALLING.
        stateMonitor = new StateMonitor("callstate", ClientState.STATE_CALLING);
        TaskEngine.getInstance().schedule(stateMonitor, 20000L);
        logger.i(" webrtcxmppclient sendCallMsg sendMessage begin ");
        this.sendMessage(message);
        logger.i(" webrtcxmppclient sendCallMsg sendMessage end ");
    }

    /**
     * Sends our answer on the callee side. It is allowed only in SIGNALED or PEER; in any other
     * state it returns silently without throwing.
     */
    public final void sendAnswerSdp(SessionDescription sdp) throws LinkusException {
        if (this.getState() != ClientState.STATE_SIGNALED
                && this.getState() != ClientState.STATE_PEER) {
            Log.d("WebrtcXmppClient", "sendOfferSdp invaild state " + getState().toString());
            logger.i(" sendOfferSdp invaild state " + getState().toString());
            return;
        }
        Log.d("WebrtcXmppClient", " sendAnswerSdp ");
        logger.i(" webrtcxmppclient  sendAnswerSdp at state " + getState().toString());
        Message message = new Message();
        message.setTo(this.remoteUser);
        message.setType(Message.Type.chat);
        WebRTCExtension p = new WebRTCExtension();
        p.setValue("action", "answer");
        p.setValue("sdp", sdp.description);
        message.addExtension(p);
        logger.i(" webrtcxmppclient sendMessage begin ");
        this.sendMessage(message);
        logger.i(" webrtcxmppclient sendMessage end ");
        // Set after a successful send; if sendMessage throws, the state stays where it was.
        this.setState(ClientState.STATE_PEER);
    }

    /**
     * Outgoing candidates are dropped with only a log line unless a peer connection is being
     * negotiated (CALLED, SIGNALED, OFFERING or PEER).
     */
    public final void sendLocalIceCandidate(IceCandidate candidate) throws LinkusException {
        if (this.getState() != ClientState.STATE_CALLED
                && this.getState() != ClientState.STATE_SIGNALED
                && this.getState() != ClientState.STATE_PEER
                && this.getState() != ClientState.STATE_OFFERING) {

            Log.d("WebrtcXmppClient", "sendLocalIceCandidate invaild state " + getState().toString());
            logger.i(" sendLocalIceCandidate invaild state " + getState().toString());
            return;
        }
        Log.d("WebrtcXmppClient", "sendLocalIceCandidate ");
        logger.i(" webrtcxmppclient  sendLocalIceCandidate at state " + getState().toString());
        Message message = new Message();
        message.setTo(this.remoteUser);
        message.setType(Message.Type.chat);
        WebRTCExtension p = new WebRTCExtension();
        p.setValue("action", "candidate");
        // The label carries the m-line index as text; handleIceCandidate on the other side parses
        // it back and derives the mid from it.
        p.setValue("label", String.valueOf(candidate.sdpMLineIndex));
        p.setValue("candidate", candidate.sdp);
        message.addExtension(p);
        logger.i(" webrtcxmppclient sendLocalIceCandidate sendMessage begin ");
        this.sendMessage(message);
        logger.i(" webrtcxmppclient sendLocalIceCandidate sendMessage end ");
    }


    /**
     * Routes on the extension's action value; an empty or missing action is ignored, and unknown
     * actions fall through without effect.
     */
    protected void handleMessage(Message msg) {

        WebRTCExtension e = (WebRTCExtension) msg
                .getExtension("webrtc", "http://webrtc.org/xmpp");
        String action = e.getValue("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        {
            if ("call".equals(action)) {
                // An incoming call only records the caller and alerts listeners; the state is not
                // changed here.
                this.remoteUser = msg.getFrom();
                for (WebRTCEventListener l : listeners) {
                    l.onCallComing(msg.getFrom());
                }
            } else if ("callres".equals(action)) {
                String status = e.getValue("status");
                Log.d("WebrtcXmppClient", "handler msg  onCallRes ");
                logger.i(" webrtcxmppclient handler msg  onCallRes " + status);
                // Any call response ends the wait armed by sendCall or the reconnect command,
                // whatever its status.
                synchronized (this) {
                    if (stateMonitor != null) {
                        stateMonitor.cancel();
                        stateMonitor = null;
                    }
                }
                Log.d("WebrtcXmppClient", "after " + (System.currentTimeMillis() - lastActionTime) + " recive call response ");
                if (status.equals("accept")) {
                    logger.i(" webrtcxmppclient handler msg  onStAccept ");
                    // An accept is honoured only while a call or a recall is outstanding; a late
                    // accept in any other state is dropped.
                    switch (state) {
                        case STATE_RECALL:
                        case STATE_CALLING: {
                            logger.i(" webrtcxmppclient handler msg  onStAccept at correct state ");
                            retryCount = 0;
                            setState(ClientState.STATE_CALLED);
                            // Marks this side as initiator before listeners build the connection,
                            // so they create the offer that command 4 then sends.
                            setInitiator(true);
                            notifyInitPeerConnection();
                            Log.d("WebrtcXmppClient", "handler accept msg ");
                            notifyCreateOffer();
                            break;
                        }
                        default:
                            break;
                    }

                } else if (status.equals("reject")) {

                    Log.d("WebrtcXmppClient", "handler reject msg ");
                    logger.i(" webrtcxmppclient handler msg  onStReject ");
                    // A reject counts only for a first call; during a recall it is ignored and the
                    // recall timeout decides instead.
                    switch (state) {
                        case STATE_CALLING: {
                            logger.i(" webrtcxmppclient handler msg  onStReject at correct state ");
                            retryCount = 0;
                            notifyReject();
                            this.remoteUser = null;
                            setState(ClientState.STATE_INIT);
                            break;
                        }
                        default:
                            break;
                    }
                } else if (status.equals("retry")) {
                    logger.i(" webrtcxmppclient handler msg  onStRetry ");

                    // A retry reply resends the call. For example, with retryCount at 0, 1 and 2
                    // it resends and raises the count to 1, 2 and 3; the fourth retry sees 3,
                    // reports a CALLING timeout (ordinal 2) and goes idle.
                    switch (state) {
                        case STATE_CALLING: {
                            try {
                                logger.i(" webrtcxmppclient handler msg  onStRetry at correct state ");
                                if (retryCount >= 3) {
                                    notifyStateTimeout(ClientState.STATE_CALLING.ordinal());
                                    retryCount = 0;
                                    setState(ClientState.STATE_INIT);
                                    break;
                                }
                                retryCount++;
                                // sendCall refuses any state but INIT, so the state must drop back
                                // before resending.
                                setState(ClientState.STATE_INIT); //reset  state from init
                                sendCall(remoteUser);
                                break;
                            } catch (LinkusException ex) {
                                // A failed resend is only logged, leaving the state as sendCall
                                // left it.
                                logger.i(" webrtcxmppclient handler msg  onStRetry exception " + ex.getMessage());
                                break;
                            }
                        }
                        default:
                            break;
                    }
                } else {
                    Log.d("WebrtcXmppClient", "invailid msg  " + status);
                    logger.i(" webrtcxmppclient handler msg  onCallRes invaild value " + status);
                }
            } else if ("offer".equals(action)) {
                handleOffer(e);

            } else if ("answer".equals(action)) {
                handleAnswer(e);
            } else if ("candidate".equals(action)) {
                handleIceCandidate(e);
            } else if ("bye".equals(action)) {
                // A peer's bye is logged only; no state change or listener call follows from it.
                logger.i(" webrtcxmppclient handler msg  onClientBye at state " + getState().toString() + " not handle ");
            } else if ("byeres".equals(action)) {
                handleByeResponse();
            }
        }
    }

    /**
     * Callee side: an offer is accepted only in SIGNALED. Listeners build a non-initiator
     * connection before they get the remote description, and only then are asked for an answer.
     */
    private void handleOffer(WebRTCExtension e) {
        Log.d("WebrtcXmppClient", "handler onOffer msg ");
        logger.i(" webrtcxmppclient handler msg  onOffer ");
        switch (state) {
            case STATE_SIGNALED: {
                logger.i(" webrtcxmppclient handler msg  onOffer at correct state ");
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.OFFER, e.getValue("sdp"));
                setInitiator(false);
                notifyInitPeerConnection();
                // Set before the listeners are called, so an answer they send at once passes
                // sendAnswerSdp's state check.
                setState(ClientState.STATE_PEER);
                notifyRemoteDescription(sdp);
                for (WebRTCEventListener l : listeners) {
                    l.onCreateAnswer();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Caller side: the answer ends the offer timeout and applies the remote description; answers
     * arriving in any state but OFFERING are dropped.
     */
    private void handleAnswer(WebRTCExtension e) {
        Log.d("WebrtcXmppClient", " handler onAnswer msg ");
        Log.d("WebrtcXmppClient", "after " + (System.currentTimeMillis() - lastActionTime) + " recive answer ");
        logger.i(" webrtcxmppclient handler msg  onAnswer ");
        switch (state) {
            case STATE_OFFERING: {
                logger.i(" webrtcxmppclient handler msg  onAnswer at correct state ");
                synchronized (this) {
                    if (stateMonitor != null) {
                        stateMonitor.cancel();
                        stateMonitor = null;
                    }
                }
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.ANSWER, e.getValue("sdp"));
                notifyRemoteDescription(sdp);
                setState(ClientState.STATE_PEER);


                // Arms a much longer wait, a delay of 200000, for media to come up; onMediaReady
                // cancels it, and if it fires, handleStateTimeout hangs up from PEER.
                if (this.iceMonitorStarted == false) {
                    this.iceMonitorStarted = true;

                    stateMonitor = new StateMonitor("icecandidate", ClientState.STATE_PEER);
                    TaskEngine.getInstance().schedule(stateMonitor, 200000L);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Remote candidates are forwarded only once an offer is out or the peers are negotiating;
     * earlier ones are dropped.
     */
    private void handleIceCandidate(WebRTCExtension e) {
        Log.d("WebrtcXmppClient", "handler onIceCandidate msg ");
        logger.i(" webrtcxmppclient handler msg  onIceCandidate ");
        switch (state) {
            case STATE_OFFERING:
            case STATE_PEER: {
                logger.i(" webrtcxmppclient handler msg  onIceCandidate at correct state ");
                // Maps the m-line label to a mid: "0" becomes audio and "1" becomes video, and
                // anything else becomes data. For example, label "1" yields mid "video" with index
                // 1.
                String mid = e.getValue("label").equals("0") ? "audio" : ((e
                        .getValue("label").equals("1")) ? "video" : "data");
                IceCandidate iceCandidate = new IceCandidate(mid,
                        Integer.parseInt(e.getValue("label")), e
                        .getValue("candidate"));
                for (WebRTCEventListener l : listeners) {
                    l.onRemoteIceCandidate(iceCandidate);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Synchronized with setState and sendMessage, so other threads see the latest state.
     */
    private synchronized ClientState getState() {
        return state;
    }

    private synchronized void setState(ClientState state) {
        this.state = state;
    }

    private void notifyInitPeerConnection() {
        for (WebRTCEventListener l : listeners) {
            l.onInitPeerConnection();
        }
    }

    private void notifyReject() {
        for (WebRTCEventListener l : listeners) {
            l.onReject();
        }
    }

    private void notifyRemoteDescription(SessionDescription sdp) {
        for (WebRTCEventListener l : listeners) {
            l.onRemoteDescription(sdp);
        }
    }

    /**
     * Passes the enum ordinal rather than the enum, so listeners must decode it against
     * ClientState's order.
     */
    private void notifyStateTimeout(int stateid) {
        for (WebRTCEventListener l : listeners) {
            l.onStateTimeout(stateid);
        }
    }

    private void notifyCreateOffer() {
        for (WebRTCEventListener l : listeners) {
            l.onCreateOffer();
        }
    }

    /**
     * The peer's reply to our bye ends the bye timeout, and if we were still waiting in BYING,
     * frees the client for a new call.
     */
    private void handleByeResponse() {
        Log.d("WebrtcXmppClient", " handler onClicentByeResponse msg ");
        Log.d("WebrtcXmppClient", "send bye after " + (System.currentTimeMillis() - lastActionTime) + " recive response");
        logger.i(" webrtcxmppclient handler msg  onClicentByeResponse at state " + getState().toString());
        synchronized (this) {
            if (stateMonitor != null) {
                stateMonitor.cancel();
                stateMonitor = null;
            }
        }
        // A late reply in any other state only cancels the monitor; the state is kept.
        if (getState() == ClientState.STATE_BYING) {
            this.iceMonitorStarted = false;
            this.remoteUser = null;
            setState(ClientState.STATE_INIT);
            synchronized (stateLock) {
                // Releases a sendCall or reconnect that is blocked waiting for this reply.
                stateLock.notifyAll();
            }
        }
    }



    /**
     * One-shot timeout for a single waiting step. It remembers which state it guards and calls
     * handleStateTimeout with it unless it was cancelled first.
     */
    final class StateMonitor extends TimerTask {


        private String tag = null;
        /**
         * The state at scheduling time; the timeout is handled for this state even if the client
         * has moved on.
         */
        private ClientState state = null;
        private boolean cancelled = false;
        public StateMonitor(String tag, ClientState state) {

            this.tag = tag;
            this.state = state;
        }

        @Override
        public final boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        public final void run() {
            Log.d("WebrtcXmppClient", "StateMonitor " + tag + " start run state " + state.toString());
            logger.i("StateMonitor " + tag + " start run state " + state.toString());
            // Cancellations happen under the same client lock, so the flag check and the timeout
            // handling cannot interleave with a reply that cancels this monitor.
            synchronized (WebrtcXmppClient.this) {
                if (cancelled) {

                    Log.d("WebrtcXmppClient", "StateMonitor " + tag + " start run state " + state.toString() + " is cancel ");
                    logger.i("StateMonitor " + tag + " start run state " + state.toString() + " is cancel ");
                    return;
                }
                handleStateTimeout(state);
            }
        }
    }

    /**
     * Written before listeners build the connection, so they know whether to create an offer or
     * wait for one.
     */
    private void setInitiator(boolean initiator) {
        connection.initiator = initiator;
    }

    /**
     * Replaces the whole server list with one TURN entry; it affects only connections built after
     * this call.
     */
    public final void setIceServer(String address, String name, String pass) {
        connection.iceServers = buildIceServers(address, name, pass);
    }

    public final void setAudioSettings(AudioSettings audioSettings) {
        this.connection.videoConfig = audioSettings;
    }

    public final void setAudioSetting(AudioSetting audioSetting) {
        this.connection.audioConfig = audioSetting;
    }

    public final void prepareConnection(boolean audio) {
        PeerSession pc = connection;
    }


    public final void setDataEnabled(boolean dataEnabled) {
        this.connection.dataEnabled = dataEnabled;
    }

    public final PeerSession getConnection() {
        return connection;
    }

    /**
     * Returns a one-entry list whose URI is "turn:" plus the address, for example "host:3478"
     * becomes "turn:host:3478". The second and third arguments fill the IceServer's username and
     * password slots in that order.
     */
    private static LinkedList<PeerConnection.IceServer> buildIceServers(
            String stunserver, String name, String username) {
        LinkedList<PeerConnection.IceServer> result = new LinkedList<PeerConnection.IceServer>();
        result.add(new PeerConnection.IceServer("turn:" + stunserver, name, username));
        return result;
    }

    /**
     * Entry point for local requests, keyed by command code; codes other than 1, 2, 4 to 8 and 10
     * fall to default and are ignored.
     */
    @Override
    public final void dispatch(final WebrtcCommand cmd) {
        logger.d(" handler msg  " + cmd.code);
        switch (cmd.code) {
            case 1: { // send call
                try {
                    // sendCall has already logged its invalid-state case before throwing; the
                    // exception ends here.
                    this.sendCall((String) cmd.payload);
                } catch (LinkusException ex) {
                }
                break;
            }
            case 2: { // reconnect call

                // Reconnect: sends a bye to the old session, waits for its reply, then calls again
                // in RECALL without requiring INIT.
                try {
                    String remoteId = (String) cmd.payload;
                    logger.i(" reconnect cam " + remoteId + " at state " + getState().toString());
                    logger.i(" reconnect cam first hangup ");
                    // Sets BYING, arms a bye timeout and clears remoteUser, which is why
                    // remoteUser is assigned again from the payload below.
                    hangup(false);
                    logger.i(" reconnect cam sendCallMsg ");
                    // Drops the bye timeout just armed, since the wait below already bounds how
                    // long the bye may take.
                    synchronized (this) {
                        if (stateMonitor != null) {
                            stateMonitor.cancel();
                            stateMonitor = null;
                        }
                    }
                    if (getState() == ClientState.STATE_BYING) {
                        synchronized (stateLock) {
                            try {
                                // Woken by handleByeResponse, or gives up after 20000 ms.
                                stateLock.wait(20000L);
                            } catch (InterruptedException ex) {
                                logger.e(" reconnect cam sendCallMsg " + ex);
                            }
                        }
                    }
                    // set only after the wait, so the bye's answer still finds the state BYING
                    setState(ClientState.STATE_RECALL);
                    if (getState() != ClientState.STATE_RECALL) {
                        Log.d("WebrtcXmppClient", "sendCallMsg invaild state " + getState().toString());
                        logger.i(" Send Call Msg Error to " + remoteId + " at msg state  " + getState().toString());
                        throw new LinkusException(LinkusException.invalid_state, "Send Call Msg Error, Device invalid state " + getState().toString());
                    }
                    lastActionTime = System.currentTimeMillis();

                    Log.d("WebrtcXmppClient", "  sendCallMsg ");
                    logger.i(" sendCallMsg to " + remoteId + " " + getState().toString());
                    this.remoteUser = remoteId;
                    Message message = new Message();
                    message.setTo(this.remoteUser);
                    message.setType(Message.Type.chat);
                    WebRTCExtension p = new WebRTCExtension();
                    p.setValue("action", "call");
                    message.addExtension(p);
                    logger.i(" webrtcxmppclient sendCallMsg sendMessage begin ");
                    this.sendMessage(message);
                    logger.i(" webrtcxmppclient sendCallMsg sendMessage end ");

                    this.iceMonitorStarted = false;
                    // Armed after the send, so a send failure leaves no monitor running; if no
                    // callres arrives in time, the timeout path hangs up and reports RECALL
                    // (ordinal 3).
                    stateMonitor = new StateMonitor("callstate", ClientState.STATE_RECALL);
                    TaskEngine.getInstance().schedule(stateMonitor, 20000L);
                    logger.i(" reconnect cam sendCallMsg end ");
                } catch (LinkusException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 4: { // send offer sdp
                try {
                    SessionDescription sdp = (SessionDescription) cmd.payload;
                    // An offer is sent only after an accepted call has put us in CALLED; a late
                    // offer is dropped with a log line.
                    if (this.getState() != ClientState.STATE_CALLED) {
                        Log.d("WebrtcXmppClient", "sendOfferSdp invaild state " + getState().toString());
                        logger.i(" sendOfferSdp invaild state " + getState().toString());
                        break;
                    }
                    lastActionTime = System.currentTimeMillis();
                    Log.d("WebrtcXmppClient", "sendOfferSdp ");
                    logger.i(" webrtcxmppclient sendOfferSdp at state " + getState().toString());
                    Message message = new Message();
                    message.setTo(this.remoteUser);
                    message.setType(Message.Type.chat);
                    WebRTCExtension p = new WebRTCExtension();
                    p.setValue("action", "offer");
                    p.setValue("sdp", sdp.description);
                    message.addExtension(p);
                    // Set before the send so that an answer arriving at once passes handleAnswer's
                    // OFFERING check.
                    this.setState(ClientState.STATE_OFFERING);
                    // If no answer cancels it, the timeout path hangs up and reports OFFERING
                    // (ordinal 7).
                    stateMonitor = new StateMonitor("offerstate", ClientState.STATE_OFFERING);
                    TaskEngine.getInstance().schedule(stateMonitor, 20000L);
                    logger.i(" webrtcxmppclient sendOfferSdp sendMessage begin ");
                    this.sendMessage(message);
                    logger.i(" webrtcxmppclient sendOfferSdp sendMessage end ");

                } catch (LinkusException ex) {
                    ex.printStackTrace();
                }

                break;
            }
            case 5: { // remote answer
                // Codes 5 and 6 reuse the inbound-message handlers, so the same state checks apply
                // when the payload is injected locally.
                handleAnswer((WebRTCExtension) cmd.payload);
                break;
            }
            case 6: { // remote ice candidate
                handleIceCandidate((WebRTCExtension) cmd.payload);
                break;
            }
            case 7: { // hangup

                try {
                    // The payload is the timeout flag; false is a user hangup that arms a bye
                    // timeout.
                    hangup((Boolean) cmd.payload);
                } catch (LinkusException ex) {
                    ex.printStackTrace();
                }

                break;
            }
            case 8: { // bye response
                // Lets a bye reply be fed in as a command, with the same effect as an inbound
                // "byeres".
                handleByeResponse();
                break;
            }
            case 10: { // local ice candidate
                try {
                    // Outgoing local candidate; it is dropped if the state does not allow sending.
                    sendLocalIceCandidate((IceCandidate) cmd.payload);
                } catch (LinkusException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends bye to the current peer. With timeout false it cancels the pending monitor and waits
     * in BYING under a new timeout; with true it leaves the running monitor alone and sets RECALL
     * for the caller to override.
     */
    private void hangup(boolean timeout) throws LinkusException {
        logger.i(" webrtcxmppclient hangup timeout " + timeout);
        if (!timeout) {

            synchronized (this) {
                if (stateMonitor != null) {

                    stateMonitor.cancel();
                    stateMonitor = null;

                }
            }
        }


        Message message = new Message();
        // The recipient is read here, before remoteUser is cleared below, so the bye still reaches
        // the peer.
        message.setTo(this.remoteUser);
        message.setType(Message.Type.chat);

        WebRTCExtension p = new WebRTCExtension();
        p.setValue("action", "bye");
        message.addExtension(p);

        if (!timeout) {
            lastActionTime = System.currentTimeMillis();
            // BYING marks an outstanding bye that sendCall and reconnect wait on; a missing reply
            // is ended by the timeout, which returns to INIT.
            setState(ClientState.STATE_BYING);
            stateMonitor = new StateMonitor("byingstate", ClientState.STATE_BYING);
            TaskEngine.getInstance().schedule(stateMonitor, 20000L);
        } else {
            setState(ClientState.STATE_RECALL);
        }

        this.iceMonitorStarted = false;
        // Cleared before the send completes, so a failed send still leaves no peer recorded.
        this.remoteUser = null;
        logger.i(" webrtcxmppclient hangup sendMessage begin ");
        this.sendMessage(message);
        logger.i(" webrtcxmppclient hangup sendMessage end ");
    }
}
