/*
 * Runs the SDK's BlueToothDeviceManager against a BleTag from the test thread, as an app would.
 * Every listener the manager offers writes a short line into heard, and the tests assert on which
 * lines appear and in what order. Each test starts with a new manager and a new tag from
 * initManager. pairTag is the common way into a connected state, and the After method turns off
 * pairing and scanning so that neither is left running.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.manager.BlueToothDeviceManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import standin.ble.BleTag;

/** The SDK's Bluetooth LE calls, made as an SDK caller makes them, against a simulated tag. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {

    /**
     * The tag's MAC address. Callback lines such as "connected " + ADDRESS and every per-device
     * manager call use this same string.
     */
    static final String ADDRESS = "C4:7C:8D:00:12:34";
    BlueToothDeviceManager manager;
    BleTag tag;
    /** What the pairing, roster, value and OTA listeners heard, in order. */
    final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void initManager() {
        // As in a new app process: an earlier test's manager holds that test's Bluetooth adapter.
        ReflectionHelpers.setStaticField(ManagerFactory.class, "blueToothDeviceManager", null);
        ManagerFactory.initBlueToothDeviceManager(RuntimeEnvironment.getApplication());
        manager = ManagerFactory.getBlueToothDeviceManager();
        manager.setBleDevicePairListener(new BleDevicePairListener() {
            // Each callback line is built as the event name, a space and the MAC address, so tests
            // can look for exact strings such as "pairSuccessed C4:7C:8D:00:12:34".
            public void connected(String mac) { heard.add("connected " + mac); }
            public void pairStarted(String mac) { heard.add("pairStarted " + mac); }
            public void pairFailed() { heard.add("pairFailed"); }
            public void pairSuccessed(String mac) { heard.add("pairSuccessed " + mac); }
        });
        manager.addBLERosterItemListener(new RosterItemListener() {
            public void rosterItemAdded(RosterItem item) { heard.add("added " + item.LID); }
            public void rosterItemRemoved(RosterItem item) { heard.add("removed " + item.LID); }
            public void rosterItemUpdated(RosterItem item) { }
            public void presenceChange(RosterItem item) { }
        });
        // Produces lines shaped "service/characteristic value", for example "FFE0/FFE1 AQ==" when
        // the tag pushes the single byte 1.
        manager.addBleCharacteristicChangeListener((mac, service, characteristic, value) ->
                heard.add(service + "/" + characteristic + " " + value));
        manager.addBleDeviceDistanceChangeListener((mac, distance) -> heard.add("distance " + distance));
        // The last argument is the loss distance the tag holds:
        // deviceInformationAndLossDistanceAreReadOnConnecting expects getLossDistance to return 3
        // right after pairing.
        tag = new BleTag(ADDRESS, "Alnetro", "AT-1", "SN0001", "2.0.1", 3);
    }

    @After
    public void stopScanning() {
        manager.stopPairingDevice();
        manager.stopBleScan();
    }

    /** Bluetooth on, pairing mode, and the tag advertising until the scan hears it and it is paired. */
    void pairTag() throws Exception {
        manager.enableBlueTooth();
        manager.startPairingDevice();
        // The advertise argument is the distance the scan reports: advertise(7) later appears as
        // "distance 7.0".
        assertTrue(tag.advertise(2));
        // A pairing counts as finished only when the manager reports the device connected and the
        // pairSuccessed callback has also been heard.
        waitFor(() -> manager.isDeviceConnected(ADDRESS) && heard.contains("pairSuccessed " + ADDRESS));
    }

    @Test
    public void enablingBluetoothTurnsTheAdapterOn() {
        assertFalse(manager.isBlueToothEnabled());
        manager.enableBlueTooth();
        assertTrue(manager.isBlueToothEnabled());
    }

    @Test
    public void newTagPairsAfterAnsweringAndJoinsTheRoster() throws Exception {
        pairTag();
        assertTrue(tag.isConnected());
        // The index arithmetic requires pairStarted to come immediately after connected. The next
        // two lines put the roster addition between pairStarted and pairSuccessed.
        assertEquals(heard.indexOf("connected " + ADDRESS) + 1, heard.indexOf("pairStarted " + ADDRESS));
        assertTrue(heard.indexOf("pairStarted " + ADDRESS) < heard.indexOf("added " + ADDRESS));
        assertTrue(heard.indexOf("added " + ADDRESS) < heard.indexOf("pairSuccessed " + ADDRESS));
    }

    @Test
    public void trustedTagReconnectsWithItsDistanceAndWithoutPairing() throws Exception {
        manager.enableBlueTooth();
        // An address on the trust list is connected by an ordinary scan, without
        // startPairingDevice, and the test checks that no pairing was started.
        manager.setTrustList(Collections.singleton(ADDRESS));
        manager.startBleScan();
        assertTrue(tag.advertise(7));
        waitFor(() -> manager.isDeviceConnected(ADDRESS));
        assertTrue(heard.contains("distance 7.0"));
        assertTrue(heard.contains("added " + ADDRESS));
        assertFalse(heard.contains("pairStarted " + ADDRESS));
    }

    @Test
    public void valuePushedByTheTagAndAValueReadReachTheListenerAndTheGetters() throws Exception {
        pairTag();
        assertTrue(tag.push("FFE0", "FFE1", new byte[] {1}));
        assertTrue(heard.contains("FFE0/FFE1 AQ=="));
        // The same Base64 text that reached the listener is what the manager returns for that
        // characteristic afterwards.
        assertEquals("AQ==", manager.getCharacteristicValue(ADDRESS, "FFE0", "FFE1"));

        tag.setValue("1803", "FF05", new byte[] {9});
        // The AT_UUIDS constants address the characteristic the tag's value was set under, as the
        // "1803/FF05" line heard next shows. Reading it also updates what getLossDistance returns,
        // 9 here.
        manager.readCharacteristicValue(ADDRESS, BlueToothDeviceManager.AT_UUIDS.SERVICE_LINK_LOSS,
                BlueToothDeviceManager.AT_UUIDS.CID_LOSS_DISTANCE);
        assertTrue(heard.contains("1803/FF05 CQ=="));
        assertEquals(9, manager.getLossDistance(ADDRESS));
    }

    @Test
    public void writtenValueReachesTheTag() throws Exception {
        pairTag();
        // Values are written as Base64 text; the tag receives the decoded bytes, here the single
        // byte 2.
        manager.writeCharacteristicValueBase64(ADDRESS, "1803", "FF05", "Ag==");
        assertArrayEquals(new byte[] {2}, tag.value("1803", "FF05"));
    }

    @Test
    public void deviceInformationAndLossDistanceAreReadOnConnecting() throws Exception {
        pairTag();
        // No explicit read is made: pairing alone is enough for the manager to hold the tag's
        // device information and loss distance.
        DeviceInfo info = manager.getDeviceInfo(ADDRESS);
        assertEquals("Alnetro", info.manufacturer);
        assertEquals("AT-1", info.modelname);
        assertEquals("SN0001", info.serialnumber);
        assertEquals("2.0.1", info.firmwareversion);
        assertEquals(3, manager.getLossDistance(ADDRESS));
    }

    @Test
    public void otaSendsTheFileWhichTheTagRebuildsWithProgressEndingInSuccess() throws Exception {
        pairTag();
        byte[] firmware = new byte[1000];
        // A fixed seed makes the 1000 firmware bytes the same on every run.
        new Random(7).nextBytes(firmware);
        File file = File.createTempFile("tag", ".bin");
        Files.write(file.toPath(), firmware);
        manager.addOTAListener(new BleOTAListener() {
            public void onProgress(String devJid, int progress) { heard.add("progress " + progress); }
            public void onSuccess(String devJid) { heard.add("ota success"); }
            public void onError(String devJid, LinkusException exception) { heard.add("ota error " + exception.getCode()); }
        });
        manager.startOTA(ADDRESS, file);
        // Running the main looper lets the update finish before the checks. The tag must then hold
        // the file byte for byte, with "progress 100" heard second to last and success heard last.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(firmware, tag.image());
        assertEquals("progress 100", heard.get(heard.size() - 2));
        assertEquals("ota success", heard.get(heard.size() - 1));
    }

    @Test
    public void removedTagLeavesTheRosterAndIsDisconnected() throws Exception {
        pairTag();
        manager.removeBleDevice(ADDRESS);
        assertTrue(heard.contains("removed " + ADDRESS));
        assertFalse(tag.isConnected());
        assertFalse(manager.isDeviceConnected(ADDRESS));
    }

    @Test
    public void otaForAnUnknownAddressIsADeviceConnectError() throws Exception {
        try {
            // The address was never paired, so startOTA throws at once rather than reporting
            // through an OTA listener; reaching the next line fails the test.
            manager.startOTA("C4:7C:8D:00:99:99", File.createTempFile("tag", ".bin"));
            throw new AssertionError("no error");
        } catch (LinkusException e) {
            assertEquals(LinkusException.device_connect_err, e.getCode());
        }
    }

    @Test
    public void untrustedTagAdvertisingOutsidePairingIsIgnored() throws Exception {
        manager.enableBlueTooth();
        manager.startBleScan();
        assertTrue(tag.advertise(2));
        // The pause and the looper run give the scan time to hear the tag. No line at all may be
        // heard afterwards, not even a distance.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(tag.isConnected());
        assertTrue(heard.isEmpty());
    }
}
