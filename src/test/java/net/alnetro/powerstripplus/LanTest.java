/*
 * Checks that the device manager discovers a strip on the local network only once the app learns
 * Wi-Fi has connected. It first shows that subscribing to another LID fails while nothing is known
 * locally. It then starts a LanStrip, marks the active network as connected Wi-Fi and sends
 * CONNECTIVITY_ACTION. Finally it waits until the strip's LID counts as local and reads its roster
 * entry. The finally block stops the strip and the manager whether or not the checks pass.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.upnp.LanStrip;

@RunWith(RobolectricTestRunner.class)
public class LanTest {

    @Test
    public void stripOnTheLanIsFoundWithItsDescriptionWhenWifiConnects() throws Exception {
        String lid = "ps7001_1001@service.example";
        DeviceQrInfo elsewhere = new DeviceQrInfo();
        elsewhere.LID = "ps7002_1001@service.example";
        // no strip is found on the LAN before Wi-Fi connects, so none is subscribed to
        assertFalse(ManagerFactory.getDeviceManager().subscribeLocalDevice(elsewhere));
        LanStrip strip = new LanStrip(lid, 1001, 19000);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Setting the network state alone is not enough here: the broadcast sent next is what
            // tells the app that connectivity has changed.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> ManagerFactory.getDeviceManager().isLocalDevice(lid));
            // 1001 is the type number the LanStrip was built with, so the roster entry carries the
            // device type the strip describes.
            assertEquals(1001, ManagerFactory.getDeviceManager().getLocalDeviceRoster(lid).devicetype);
        } finally {
            strip.stop();
            ManagerFactory.getDeviceManager().stop();
        }
    }
}
