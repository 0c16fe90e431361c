package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import net.alnetro.linkus.helper.app.ErrorMessages;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.MCardFile;
import net.alnetro.linkus.sdk.manager.CameraManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.WebRTCManager;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.widget.popup.ResolutionPopup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjpeerhandlers.pjpeerhandlersJNI;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import standin.cloud.Camera;
import standin.cloud.CloudStandIn;

/** The SDK's camera calls, made as an SDK caller makes them, against the cloud stand-in's camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    static final String USER = "13800000019";
    static CloudStandIn cloud;
    static Camera camera;
    static String lid;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount(USER, "secret19");
        camera = cloud.addCamera("IPC5001", "pass5001", 2001, USER);
        camera.name = "Porch";
        lid = "ipc5001_2001@" + CloudStandIn.DOMAIN;
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @After
    public void logout() {
        cloud.setOnline(camera, true);
        new DeviceListTest().logout();
    }

    static String user() {
        return MyApplication.getCurrentUser().userBareAddress;
    }

    /** Chooses the popup's entry at that position. */
    static void choose(MainActivity main, int position) {
        ResolutionPopup popup = new ResolutionPopup(main, lid);
        popup.showAtBottom();
        ListView list = popup.getPopupWindow().getContentView().findViewById(R.id.popup_base_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void eachResolutionEntrySetsTheCameraAsItsSettingsSay() throws Exception {
        MainActivity main = loginToMainScreen(USER, "secret19", 1);
        choose(main, 0);
        waitFor(() -> "1280x720".equals(camera.param("IPC.Video.Resolution")));
        assertEquals("1", camera.param("IPC.Video.QualityMode"));
        assertEquals("800000", camera.param("IPC.Video.Bitrate"));
        choose(main, 1);
        waitFor(() -> "640x480".equals(camera.param("IPC.Video.Resolution")));
        assertEquals("400000", camera.param("IPC.Video.Bitrate"));
        choose(main, 2);
        waitFor(() -> "0".equals(camera.param("IPC.Video.QualityMode")));
        assertEquals("640x480", camera.param("IPC.Video.Resolution"));
    }

    @Test
    public void aSettingForACameraOffLineShowsTheErrorToast() throws Exception {
        MainActivity main = loginToMainScreen(USER, "secret19", 1);
        cloud.setOnline(camera, false);
        waitFor(() -> !ManagerFactory.getRosterManager().getRosterItem(lid).presenceType.equals("available"));
        choose(main, 0);
        String offline = ErrorMessages.getErrorMessage(new LinkusException(LinkusException.device_connect_err), main);
        waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oneSettingIsSetAndReadAndSeveralAreRead() throws Exception {
        loginToMainScreen(USER, "secret19", 1);
        WebRTCManager webRTC = ManagerFactory.getWebRTCManager();
        webRTC.setIPCameraSetting(user(), lid, WebRTCManager.IPCameraSetting.IPCSpeakerVolumeKey, 80);
        assertEquals("80", camera.param("IPC.Speaker.Volume"));
        assertEquals("80", webRTC.getIPCameraSetting(user(), lid, WebRTCManager.IPCameraSetting.IPCSpeakerVolumeKey));
        camera.setParam("IPC.DNSwitch.Mode", "2");
        HashMap<String, String> read = webRTC.getIPCameraSettings(user(), lid,
                WebRTCManager.IPCameraSetting.IPCDNSwitchModeKey, WebRTCManager.IPCameraSetting.IPCHWLedKey);
        assertEquals("2", read.get("IPC.DNSwitch.Mode"));
        assertEquals("1", read.get("IPC.HW.Led"));
    }

    @Test
    public void anEmptySettingKeyFailsBeforeAnyRequest() throws Exception {
        try {
            ManagerFactory.getWebRTCManager().setIPCameraSetting("nobody@" + CloudStandIn.DOMAIN, lid, "", 1);
            throw new AssertionError("no failure");
        } catch (NullPointerException e) {
            assertEquals("key is null", e.getMessage());
        }
    }

    @Test
    public void memoryCardListsTheNewestRecordingsUpToTheTimeInMilliseconds() throws Exception {
        camera.recordings.add(1700000000L);
        camera.recordings.add(1700000600L);
        camera.recordings.add(1700001200L);
        loginToMainScreen(USER, "secret19", 1);
        ArrayList<MCardFile> files = ManagerFactory.getWebRTCManager().getMCardFileList(user(), lid, 1700000600123L, 5);
        assertEquals(2, files.size());
        assertEquals(1700000600000L, files.get(0).time);
        assertEquals(1700000000000L, files.get(1).time);
    }

    @Test
    public void fileTransferIsAcceptedForARecordingAndRefusedOtherwise() throws Exception {
        camera.recordings.add(1700003000L);
        loginToMainScreen(USER, "secret19", 1);
        assertEquals(0, ManagerFactory.getWebRTCManager().p2pFileTransfer(user(), lid, 1, "1700003000").status);
        assertEquals(1, ManagerFactory.getWebRTCManager().p2pFileTransfer(user(), lid, 1, "1700003001").status);
    }

    /** Logs in and calls the camera through the native peer API until the camera's answer connected it. */
    static CameraManager callCamera() throws Exception {
        loginToMainScreen(USER, "secret19", 1);
        CameraManager cameras = ManagerFactory.getCameraManager();
        cameras.init();
        cameras.call(lid);
        waitFor(() -> pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0) == 2);
        return cameras;
    }

    @Test
    public void callSendsTheOfferToTheCameraWhoseAnswerConnectsThePeer() throws Exception {
        int before = camera.received.size();
        callCamera();
        Map<String, String> offer = camera.received.get(before);
        assertEquals("offer", offer.get("action"));
        assertTrue(offer.get("sdp").contains("m=video"));
    }

    @Test
    public void hangupSendsByeToTheCamera() throws Exception {
        callCamera().hangup(lid);
        waitFor(() -> "bye".equals(camera.received.get(camera.received.size() - 1).get("action")));
        assertEquals(0, pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0));
    }
}
