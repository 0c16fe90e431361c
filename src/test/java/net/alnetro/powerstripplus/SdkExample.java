package net.alnetro.powerstripplus;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.linkus.sdk.listener.BleDevicePairListener;
import net.alnetro.linkus.sdk.listener.BleOTAListener;
import net.alnetro.linkus.sdk.manager.BlueToothDeviceManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.ble.BleTag;

/**
 * The SDK's own calls as a caller makes them, printing what comes back: Bluetooth LE against a
 * simulated tag. Run by the README's SDK example command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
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
        ble.addBleCharacteristicChangeListener((mac, service, characteristic, value) ->
                System.out.println("value " + service + "/" + characteristic + " = " + value));
        ble.startPairingDevice();
        System.out.println("the tag advertises, heard: " + tag.advertise(2));
        DeviceListTest.waitFor(() -> ble.isDeviceConnected(address));
        DeviceInfo info = ble.getDeviceInfo(address);
        System.out.println("device: " + info.manufacturer + " " + info.modelname + ", serial " + info.serialnumber
                + ", firmware " + info.firmwareversion + ", loss distance " + ble.getLossDistance(address));
        System.out.println("the tag's key is pressed:");
        tag.push("FFE0", "FFE1", new byte[] {1});

        File firmware = File.createTempFile("tag", ".bin");
        Files.write(firmware.toPath(), new byte[40]);
        ble.addOTAListener(new BleOTAListener() {
            public void onProgress(String mac, int progress) { System.out.println("OTA " + progress + "%"); }
            public void onSuccess(String mac) { System.out.println("OTA done, the tag holds " + tag.image().length + " bytes"); }
            public void onError(String mac, LinkusException e) { System.out.println("OTA failed: " + e.getCode()); }
        });
        ble.startOTA(address, firmware);
        ble.stopBleScan();
    }
}
