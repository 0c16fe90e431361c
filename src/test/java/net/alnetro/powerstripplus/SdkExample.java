/*
 * Makes one pass through the SDK managers that ManagerFactory hands out, in four parts, printing
 * each result. The Bluetooth part pairs with a BleTag advertising on a fixed MAC, reads its device
 * info, receives a key press and sends it a firmware file. Only then is a CloudStandIn server
 * started with one account and one camera. The same me and lid addresses and the same webRTC
 * reference are reused for the settings, the native peer call and the video session. Every wait
 * goes through DeviceListTest.waitFor; events and camera.received are the shared lists those waits
 * read.
 */
package net.alnetro.powerstripplus;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.linkus.sdk.listener.PeerConnectionListener;
import net.alnetro.linkus.sdk.listener.WebRTCFileTransNotify;
import net.alnetro.linkus.sdk.manager.BlueToothDeviceManager;
import net.alnetro.linkus.sdk.manager.CameraManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.manager.PresenceManager;
import net.alnetro.linkus.sdk.manager.WebRTCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjpeerhandlers.pjpeerhandlersJNI;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.ble.BleTag;
import standin.cloud.Camera;
import standin.cloud.CloudStandIn;

/**
 * The SDK's own calls as a caller makes them, printing what comes back: Bluetooth LE against a
 * simulated tag, and a camera of the cloud stand-in (settings, a native peer call, a video session
 * with a file over its data channel). Run by the README's SDK example command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        // The same MAC string is used to build the tag and for every later lookup: the connection
        // check, the device info and the OTA.
        String address = "C4:7C:8D:00:12:34";
        BleTag tag = new BleTag(address, "Alnetro", "AT-1", "SN0001", "2.0.1", 3);

        System.out.println("-- Bluetooth LE");
        ManagerFactory.initBlueToothDeviceManager(RuntimeEnvironment.getApplication());
        BlueToothDeviceManager ble = ManagerFactory.getBlueToothDeviceManager();
        ble.enableBlueTooth();
        System.out.println("Bluetooth enabled: " + ble.isBlueToothEnabled());
        ble.setBleDevicePairListener(new BleDevicePairListener() {
            public void connected(String mac) { System.out.println("connected " + mac); }
            public void pairStarted(String mac) { System.out.println("pairing started with " + mac); }
            public void pairFailed() { System.out.println("pairing failed"); }
            public void pairSuccessed(String mac) { System.out.println("paired " + mac); }
        });
        // Prints every characteristic change from the tag, including the key press pushed below.
        ble.addBleCharacteristicChangeListener((mac, service, characteristic, value) ->
                System.out.println("value " + service + "/" + characteristic + " = " + value));
        // Pairing is started before the tag advertises, so the manager is already looking when the
        // advertisement comes.
        ble.startPairingDevice();
        System.out.println("the tag advertises, heard: " + tag.advertise(2));
        // Device info and the loss distance are read only after the manager reports the MAC as
        // connected.
        DeviceListTest.waitFor(() -> ble.isDeviceConnected(address));
        DeviceInfo info = ble.getDeviceInfo(address);
        System.out.println("device: " + info.manufacturer + " " + info.modelname + ", serial " + info.serialnumber
                + ", firmware " + info.firmwareversion + ", loss distance " + ble.getLossDistance(address));
        System.out.println("the tag's key is pressed:");
        tag.push("FFE0", "FFE1", new byte[] {1});

        // The firmware is 40 bytes of zeros in a temp file. onSuccess prints how many bytes the
        // tag holds afterwards, so the two sizes can be compared.
        File firmware = File.createTempFile("tag", ".bin");
        Files.write(firmware.toPath(), new byte[40]);
        ble.addOTAListener(new BleOTAListener() {
            public void onProgress(String mac, int progress) { System.out.println("OTA " + progress + "%"); }
            public void onSuccess(String mac) { System.out.println("OTA done, the tag holds " + tag.image().length + " bytes"); }
            public void onError(String mac, LinkusException e) { System.out.println("OTA failed: " + e.getCode()); }
        });
        ble.startOTA(address, firmware);
        ble.stopBleScan();

        System.out.println("-- camera settings");
        // The server starts only after the Bluetooth part, on the same two ports the tests use.
        CloudStandIn cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount("13800000000", "demo123");
        Camera camera = cloud.addCamera("IPC0001", "pass0001", 2001, "13800000000");
        // One recording is listed on the camera. This gives getMCardFileList an entry at index 0,
        // and lets the transfers below name that recording by the same number written as a string.
        camera.recordings.add(1700000000L);
        String me = "13800000000@" + CloudStandIn.DOMAIN;
        String lid = "ipc0001_2001@" + CloudStandIn.DOMAIN;
        ManagerFactory.getConnectionManager().login("13800000000", "demo123");
        // Settings are sent only after the camera appears in the roster and shows as available.
        DeviceListTest.waitFor(() -> ManagerFactory.getRosterManager().getRosterItem(lid) != null
                && PresenceManager.isAvailable(ManagerFactory.getRosterManager().getRosterItem(lid)));
        WebRTCManager webRTC = ManagerFactory.getWebRTCManager();
        // hd carries both settings in one call, and the get below asks for the same two keys back.
        HashMap<String, Object> hd = new HashMap<>();
        hd.put(WebRTCManager.IPCameraSetting.IPCVideoResolutionKey, WebRTCManager.IPCameraSetting.IPCVideoResolution.HD);
        hd.put(WebRTCManager.IPCameraSetting.IPCVideoBitrateKey, 800000);
        webRTC.setIPCameraSettings(me, lid, hd);
        System.out.println("camera video: " + webRTC.getIPCameraSettings(me, lid, WebRTCManager.IPCameraSetting.IPCVideoResolutionKey,
                WebRTCManager.IPCameraSetting.IPCVideoBitrateKey));
        // get(0) relies on the single recording added above.
        System.out.println("memory card, first recording at " + webRTC.getMCardFileList(me, lid, System.currentTimeMillis(), 10).get(0).time + " ms");
        System.out.println("file transfer of that recording: status " + webRTC.p2pFileTransfer(me, lid, 1, "1700000000").status);

        System.out.println("-- peer call through the native peer API");
        CameraManager cameras = ManagerFactory.getCameraManager();
        // init comes before call, and the same lid identifies the peer for the call, the status
        // checks and the hangup.
        cameras.init();
        cameras.call(lid);
        // Waits for the native peer status of lid to reach 2. By then the camera has received its
        // first message, whose action is printed.
        DeviceListTest.waitFor(() -> pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0) == 2);
        System.out.println("the camera got " + camera.received.get(0).get("action") + " and answered; peer status "
                + pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0));
        cameras.hangup(lid);
        // The hangup is the camera's second received message, so the wait is on the list size
        // reaching 2.
        DeviceListTest.waitFor(() -> camera.received.size() == 2);
        System.out.println("hung up: the camera got " + camera.received.get(1).get("action") + "; peer status "
                + pjpeerhandlersJNI.PeerApiGetPeerStatus(lid, 0));

        System.out.println("-- video session and a recording over its data channel");
        // Listener callbacks add to this list while the waits read it, so the list is
        // synchronized.
        List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ManagerFactory.initWebRTCManager(RuntimeEnvironment.getApplication());
        webRTC.setPeerConnectionListener(new PeerConnectionListener() {
            public void onIceConnected() { events.add("connected"); System.out.println("ICE connected"); }
            public void onIceDisconnected() { System.out.println("ICE disconnected"); }
            public void onPeerConnectionError(String description) { System.out.println("error: " + description); }
        });
        webRTC.addUINotify(opt -> System.out.println("ui notify " + opt));
        webRTC.call(lid);
        // The file below is sent over this session's data channel, so ICE must be connected before
        // the transfer starts.
        DeviceListTest.waitFor(() -> events.contains("connected"));
        camera.file = new byte[2500];
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recording.bin");
        // The expected size and the MD5 of the camera's 2500 bytes are handed to the SDK. %032x
        // pads the digest to 32 hex digits, so a digest starting with 0x0a prints as "0a..." and
        // does not lose its leading zero as BigInteger.toString(16) would.
        webRTC.setP2pFileInfo(saved.getPath(), camera.file.length,
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(camera.file))), 1);
        webRTC.setPeerFileTransNotify(new WebRTCFileTransNotify() {
            // Each progress value is added as text, so the wait below ends when "100" arrives.
            public void fileTransProcess(int process) { events.add("" + process); System.out.println("file " + process + "%"); }
            public void fileTransNotify(int opt, int warning) { System.out.println("file failed: " + warning); }
        });
        System.out.println("file transfer: status " + webRTC.p2pFileTransfer(me, lid, 1, "1700000000").status);
        DeviceListTest.waitFor(() -> events.contains("100"));
        System.out.println("saved " + saved.length() + " bytes");
        webRTC.hangup();
        // The session counts as closed once the last message the camera received has the action
        // "bye".
        DeviceListTest.waitFor(() -> "bye".equals(camera.received.get(camera.received.size() - 1).get("action")));
        System.out.println("hung up");
        cloud.stop();
    }
}
