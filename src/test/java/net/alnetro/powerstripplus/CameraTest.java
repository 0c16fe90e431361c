/*
 * Robolectric tests that make the SDK's camera calls the way an app caller would, against one
 * Camera registered in a CloudStandIn that is started once for the class. They cover settings
 * writes and reads, the resolution popup, memory-card listing, file-transfer requests, native peer
 * calls and full video sessions. Each test logs in through DeviceListTest.loginToMainScreen and
 * polls with its waitFor. Results are checked on the camera object (its params, received messages
 * and avatar-free state) and in heard, where the session's listeners record events as short
 * strings. The static cloud and camera outlive each test, so logout puts the camera's call
 * response and online state back.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import net.alnetro.linkus.helper.app.ErrorMessages;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.MCardFile;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCEventListener;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;
import net.alnetro.linkus.sdk.manager.CameraManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.WebRTCManager;
import net.alnetro.linkus.sdk.webrtc.settings.AudioSettings;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.widget.popup.ResolutionPopup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjpeerhandlers.pjpeerhandlersJNI;
import org.webrtc.DataChannel;
import org.webrtc.DataChannelObserverImpl;
import org.webrtc.FileTransErrorCode;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.cloud.Camera;
import standin.cloud.CloudStandIn;

/** The SDK's camera calls, made as an SDK caller makes them, against the cloud stand-in's camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Owner of the camera; every test logs in with it and the password given to addAccount in
     * startCloud.
     */
    static final String USER = "13800000019";
    static CloudStandIn cloud;
    static Camera camera;
    /**
     * The tests look the camera up in the roster by this address and send every SDK call to it, so
     * it has to name the camera added in startCloud.
     */
    static String lid;

    @BeforeClass
    public static void startCloud() throws Exception {
        // DeviceListTest and OnboardingTest start their clouds on the same two ports, so each
        // class stops its own in stopCloud.
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount(USER, "secret19");
        // The camera is the account's only device, which is why every login in this class waits
        // for exactly one roster item.
        camera = cloud.addCamera("IPC5001", "pass5001", 2001, USER);
        camera.name = "Porch";
        lid = "ipc5001_2001@" + CloudStandIn.DOMAIN;
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** What the video session's listeners heard. */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * JUnit builds a new instance for each test, so this is null unless startSession ran in the
     * current test; logout uses it to end only a session that was opened.
     */
    WebRTCManager session;

    @After
    public void logout() {
        if (session != null) {
            // as a screen that closes
            session.onDestroy();
        }
        // Tests switch the camera to reject, retry, stay silent or go offline; resetting here
        // keeps the next test from inheriting that behaviour, since the camera is static.
        camera.callResponse = "accept";
        cloud.setOnline(camera, true);
        // Reuses DeviceListTest's teardown, which destroys the service that loginToMainScreen
        // created and logs the user out.
        new DeviceListTest().logout();
    }

    static String user() {
        // Only valid after login; the WebRTCManager calls take this bare address as the calling
        // user.
        return MyApplication.getCurrentUser().userBareAddress;
    }

    /** Chooses the popup's entry at that position. */
    static void choose(MainActivity main, int position) {
        // A new popup is built for the camera on every call, so the position picks from a freshly
        // filled list rather than a popup left open by an earlier choice.
        ResolutionPopup popup = new ResolutionPopup(main, lid);
        popup.showAtBottom();
        ListView list = popup.getPopupWindow().getContentView().findViewById(R.id.popup_base_list);
        // The row's own view is handed to performItemClick, with the position also used as the id,
        // the way a tap on that row would report it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachResolutionEntrySetsTheCameraAsItsSettingsSay() throws Exception {
        MainActivity main = loginToMainScreen(USER, "secret19", 1);
        // Entry 0 is expected to set 1280x720 at quality mode 1 and bitrate 800000, and entry 1 to
        // set 640x480 at bitrate 400000.
        choose(main, 0);
        waitFor(() -> "1280x720".equals(camera.param("IPC.Video.Resolution")));
        assertEquals("1", camera.param("IPC.Video.QualityMode"));
        assertEquals("800000", camera.param("IPC.Video.Bitrate"));
        choose(main, 1);
        waitFor(() -> "640x480".equals(camera.param("IPC.Video.Resolution")));
        assertEquals("400000", camera.param("IPC.Video.Bitrate"));
        // Entry 2 is only checked for quality mode 0, and the resolution asserted next is the
        // 640x480 left by entry 1, so the order of the three choices matters.
        choose(main, 2);
        waitFor(() -> "0".equals(camera.param("IPC.Video.QualityMode")));
        assertEquals("640x480", camera.param("IPC.Video.Resolution"));
    }

    @Test
    public void aSettingForACameraOffLineShowsTheErrorToast() throws Exception {
        MainActivity main = loginToMainScreen(USER, "secret19", 1);
        cloud.setOnline(camera, false);
        // Waiting for the roster to stop showing the camera as available makes the popup's request
        // meet an offline device instead of racing the presence change.
        waitFor(() -> !ManagerFactory.getRosterManager().getRosterItem(lid).presenceType.equals("available"));
        choose(main, 0);
        // The expected text comes from ErrorMessages for the device connection error, so the test
        // follows whatever wording that mapping gives.
        String offline = ErrorMessages.getErrorMessage(new LinkusException(LinkusException.device_connect_err), main);
        waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oneSettingIsSetAndReadAndSeveralAreRead() throws Exception {
        loginToMainScreen(USER, "secret19", 1);
        WebRTCManager webRTC = ManagerFactory.getWebRTCManager();
        webRTC.setIPCameraSetting(user(), lid, WebRTCManager.IPCameraSetting.IPCSpeakerVolumeKey, 80);
        // The write is checked on the camera itself before being read back through the SDK.
        assertEquals("80", camera.param("IPC.Speaker.Volume"));
        assertEquals("80", webRTC.getIPCameraSetting(user(), lid, WebRTCManager.IPCameraSetting.IPCSpeakerVolumeKey));
        // Set straight on the camera, bypassing the app, so the multi-key read below can only get
        // 2 by asking the camera; the LED key is not set in this test and is expected to read 1.
        camera.setParam("IPC.DNSwitch.Mode", "2");
        HashMap<String, String> read = webRTC.getIPCameraSettings(user(), lid,
                WebRTCManager.IPCameraSetting.IPCDNSwitchModeKey, WebRTCManager.IPCameraSetting.IPCHWLedKey);
        assertEquals("2", read.get("IPC.DNSwitch.Mode"));
        assertEquals("1", read.get("IPC.HW.Led"));
    }

    @Test
    public void anEmptySettingKeyFailsBeforeAnyRequest() throws Exception {
        try {
            // The caller "nobody" is never logged in, so only a check made before any request can
            // produce the expected NullPointerException with the message "key is null".
            ManagerFactory.getWebRTCManager().setIPCameraSetting("nobody@" + CloudStandIn.DOMAIN, lid, "", 1);
            throw new AssertionError("no failure");
        } catch (NullPointerException e) {
            assertEquals("key is null", e.getMessage());
        }
    }

    @Test
    public void memoryCardListsTheNewestRecordingsUpToTheTimeInMilliseconds() throws Exception {
        // Recordings are added in seconds and the camera keeps them across tests; the ones the
        // other tests add (1700003000 and 1700005000) are later than the time asked for below, so
        // they cannot change this listing.
        camera.recordings.add(1700000000L);
        camera.recordings.add(1700000600L);
        camera.recordings.add(1700001200L);
        loginToMainScreen(USER, "secret19", 1);
        // The time is in milliseconds and at most 5 files are asked for. 1700001200 s is
        // 1700001200000 ms, later than 1700000600123, so it is left out; the other two come back
        // newest first and converted to milliseconds.
        ArrayList<MCardFile> files = ManagerFactory.getWebRTCManager().getMCardFileList(user(), lid, 1700000600123L, 5);
        assertEquals(2, files.size());
        assertEquals(1700000600000L, files.get(0).time);
        assertEquals(1700000000000L, files.get(1).time);
    }

    @Test
    public void fileTransferIsAcceptedForARecordingAndRefusedOtherwise() throws Exception {
        camera.recordings.add(1700003000L);
        loginToMainScreen(USER, "secret19", 1);
        // Status 0 for a time that is one of the camera's recordings, 1 for a time one second
        // later that is not; the time is passed as text in seconds.
        assertEquals(0, ManagerFactory.getWebRTCManager().p2pFileTransfer(user(), lid, 1, "1700003000").status);
        assertEquals(1, ManagerFactory.getWebRTCManager().p2pFileTransfer(user(), lid, 1, "1700003001").status);
    }

    /** Logs in and calls the camera through the native peer API until the camera's answer connected it. */
    static CameraManager callCamera() throws Exception {
        loginToMainScreen(USER, "secret19", 1);
        CameraManager cameras = ManagerFactory.getCameraManager();
        // The manager is initialised before call, and the call goes through CameraManager rather
        // than WebRTCManager.
        cameras.init();
        cameras.call(lid);
        // Polls the native peer status for the camera's address at index 0 until it reads 2;
        // waitFor fails the test if that has not happened within its rounds.
        waitFor(() -> pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0) == 2);
        return cameras;
    }

    @Test
    public void callSendsTheOfferToTheCameraWhoseAnswerConnectsThePeer() throws Exception {
        // Taken before the call so that get(before) reads the first message this test caused,
        // skipping those left in the shared camera's log by earlier tests.
        int before = camera.received.size();
        callCamera();
        Map<String, String> offer = camera.received.get(before);
        assertEquals("offer", offer.get("action"));
        assertTrue(offer.get("sdp").contains("m=video"));
    }

    @Test
    public void hangupSendsByeToTheCamera() throws Exception {
        callCamera().hangup(lid);
        // Only the newest message is checked because the log keeps every earlier one; the native
        // status returning to 0 shows the peer side was dropped as well.
        waitFor(() -> "bye".equals(camera.received.get(camera.received.size() - 1).get("action")));
        assertEquals(0, pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0));
    }

    /** Logs in and starts a video session with the caller's listeners. */
    WebRTCManager startSession() throws Exception {
        loginToMainScreen(USER, "secret19", 1);
        // The manager is initialised with the application before it is fetched, and is kept in
        // session so logout destroys it.
        ManagerFactory.initWebRTCManager(RuntimeEnvironment.getApplication());
        WebRTCManager webRTC = session = ManagerFactory.getWebRTCManager();
        webRTC.setPeerConnectionListener(new PeerConnectionListener() {
            public void onIceConnected() { heard.add("ice connected"); }
            public void onIceDisconnected() { heard.add("ice disconnected"); }
            public void onPeerConnectionError(String description) { heard.add("error " + description); }
        });
        // UI notifications are recorded as "ui " plus their code; the reject test waits for 2 and
        // the timeout tests for 8.
        webRTC.addUINotify(opt -> heard.add("ui " + opt));
        // Only the remote description and remote candidate events are recorded; the other
        // callbacks are left empty because no test looks at them.
        webRTC.addWebRTCEventListener(new WebRTCEventListener() {
            public void onStateTimeout(int timeOut) { }
            public void onChannelClose() { }
            public void onChannelError(String description) { }
            public void onCreateOffer() { }
            public void onCreateAnswer() { }
            public void onInitPeerConnection() { }
            public void onCallComing(String from) { }
            public void onReject() { }
            public void onRemoteDescription(SessionDescription sdp) { heard.add("remote " + sdp.type); }
            public void onRemoteIceCandidate(IceCandidate candidate) { heard.add("remote candidate"); }
        });
        return webRTC;
    }

    List<String> actionsSince(int first) {
        List<String> actions = new ArrayList<String>();
        // The camera keeps appending while a session runs, so received is copied before taking the
        // sublist; the result is each message's action from index first on, in the order received.
        List<Map<String, String>> received = new ArrayList<Map<String, String>>(camera.received);
        for (Map<String, String> message : received.subList(first, received.size())) {
            actions.add(message.get("action"));
        }
        return actions;
    }

    @Test
    public void videoCallExchangesItsSignalsAndConnectsOverIce() throws Exception {
        WebRTCManager webRTC = startSession();
        int first = camera.received.size();
        webRTC.call(lid);
        waitFor(() -> heard.contains("ice connected"));
        assertTrue(actionsSince(first).containsAll(java.util.Arrays.asList("call", "offer", "candidate")));
        // The call request has to come before the offer and candidates it leads to.
        assertEquals("call", actionsSince(first).get(0));
        // each signal is acted on once, though the manager and the caller both listen; the caller
        // hears the candidate after the manager has added it, so ICE may connect before or after that
        List<String> once = new ArrayList<String>(heard);
        // Sorting makes the check independent of when ICE connects relative to the candidate, and
        // equality with exactly three entries proves no signal was heard twice.
        Collections.sort(once);
        assertEquals(java.util.Arrays.asList("ice connected", "remote ANSWER", "remote candidate"), once);
    }

    @Test
    public void rejectedCallIsReportedToTheUi() throws Exception {
        // The camera now rejects calls; the test passes once the UI has been told with code 2.
        camera.callResponse = "reject";
        startSession().call(lid);
        waitFor(() -> heard.contains("ui 2"));
    }

    @Test
    public void unansweredCallTimesOut() throws Exception {
        // With no response the camera never answers the call request.
        camera.callResponse = null;
        startSession().call(lid);
        // Gives the timeout up to 60 × 500 ms = 30 s instead of waitFor's roughly 10 s, and unlike
        // waitFor it does not idle the main looper between rounds.
        for (int i = 0; i < 60 && !heard.contains("ui 8"); i++) {
            Thread.sleep(500);
        }
        assertTrue(heard.contains("ui 8"));
    }

    @Test
    public void aCallTheCameraAsksToRetryIsSentThreeTimesMoreThenTimesOut() throws Exception {
        camera.callResponse = "retry";
        WebRTCManager webRTC = startSession();
        int first = camera.received.size();
        webRTC.call(lid);
        waitFor(() -> heard.contains("ui 8"));
        // The extra second lets any further call arrive before counting, so a fifth call would
        // still be caught.
        Thread.sleep(1000);
        // Four calls: the first one plus three retries before the timeout.
        assertEquals(4, Collections.frequency(actionsSince(first), "call"));
    }

    @Test
    public void aVideoCallAt1280x720IsHd() throws Exception {
        WebRTCManager webRTC = startSession();
        AudioSettings hd = new AudioSettings();
        hd.resolution = "1280x720";
        // Both settings are put on the manager before the call so the session is set up at
        // 1280x720 with local video.
        webRTC.setVideoSetting(hd);
        webRTC.setInitLocalVideo(true);
        try {
            webRTC.call(lid);
            waitFor(() -> heard.contains("ice connected"));
            assertTrue(webRTC.isHDVideo());
        } finally {
            // Restored even when an assertion fails, so later sessions fetched from ManagerFactory
            // start with a default AudioSettings and no local video.
            webRTC.setInitLocalVideo(false);
            webRTC.setVideoSetting(new AudioSettings());
        }
    }

    @Test
    public void hangupIsAnsweredAndTheSessionCallsAgain() throws Exception {
        WebRTCManager webRTC = startSession();
        webRTC.call(lid);
        waitFor(() -> heard.contains("ice connected"));
        // Counted after the first connection, so the actions checked below are only those of the
        // hangup and the second call.
        int first = camera.received.size();
        webRTC.hangup();
        waitFor(() -> actionsSince(first).contains("bye") && heard.contains("ice disconnected"));
        webRTC.call(lid);
        // heard keeps the first "ice connected", so two of them means the second call connected
        // too.
        waitFor(() -> Collections.frequency(heard, "ice connected") == 2);
        List<String> actions = actionsSince(first);
        // The message right after the bye has to be the new call request.
        assertEquals("call", actions.get(actions.indexOf("bye") + 1));
    }

    @Test
    public void fileComesOverTheDataChannelAndAWrongMd5IsReported() throws Exception {
        byte[] recording = new byte[5500];
        // A fixed seed gives the same 5500 bytes on every run.
        new Random(3).nextBytes(recording);
        camera.file = recording;
        camera.recordings.add(1700005000L);
        WebRTCManager webRTC = startSession();
        webRTC.call(lid);
        waitFor(() -> heard.contains("ice connected"));
        WebRTCFileTransNotify notify = new WebRTCFileTransNotify() {
            public void fileTransProcess(int process) { heard.add("progress " + process); }
            public void fileTransNotify(int opt, int warning) { heard.add("notify " + opt + " " + warning); }
        };
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recording.bin");
        // BigInteger with signum 1 reads the digest as positive, and %032x keeps leading zeros, so
        // the digest is always 32 hex digits, the same form as the wrong one used below.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(recording)));
        // File details and the notify are set before the transfer is requested, and again before
        // the second transfer.
        webRTC.setP2pFileInfo(saved.getPath(), recording.length, md5, 1);
        webRTC.setPeerFileTransNotify(notify);
        assertEquals(0, webRTC.p2pFileTransfer(user(), lid, 1, "1700005000").status);
        // Progress 100 is taken as the end of the transfer; the saved file must then match the
        // recording byte for byte.
        waitFor(() -> heard.contains("progress 100"));
        assertArrayEquals(recording, Files.readAllBytes(saved.toPath()));

        // Same file and length but a digest that does not match, so the only difference from the
        // first transfer is the check.
        webRTC.setP2pFileInfo(saved.getPath(), recording.length, "0123456789abcdef0123456789abcdef", 1);
        webRTC.setPeerFileTransNotify(notify);
        webRTC.p2pFileTransfer(user(), lid, 1, "1700005000");
        // The wrong digest is expected to be reported as notify with -1 and 3.
        waitFor(() -> heard.contains("notify -1 3"));

        // A video's channel, as the session joins it, that closes while the complete file is
        // converted still ends in success.
        DataChannel channel = new PeerConnectionFactory().createPeerConnection(new ArrayList<PeerConnection.IceServer>(),
                new MediaConstraints(), null).createDataChannel("file_data_ch", new DataChannel.Init());
        // An observer built by hand and joined to a fresh data channel, with the last file-info
        // argument 2 instead of the 1 used above.
        DataChannelObserverImpl video = new DataChannelObserverImpl();
        channel.registerObserver(video);
        video.setDataCh(channel);
        video.setP2pFileInfo(saved.getPath(), recording.length, md5, 2);
        video.setTransNotify(notify);
        // Cleared so that the "progress 100" of the earlier transfer cannot satisfy the wait
        // below.
        heard.clear();
        // The whole file arrives in one binary message, and the channel is closed right after it.
        video.onMessage(new DataChannel.Buffer(ByteBuffer.wrap(recording), true));
        channel.close();
        waitFor(() -> heard.contains("progress 100"));
        // Closing the channel after the complete file must not produce the channel-close error
        // notification.
        assertFalse(heard.contains("notify -1 " + FileTransErrorCode.ERROR_CHANNEL_CLOSE));
    }
}
