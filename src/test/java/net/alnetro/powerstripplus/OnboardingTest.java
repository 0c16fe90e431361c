/*
 * Robolectric tests of adding a new strip: the set-up guide is opened from the drawer with the
 * phone on a chosen Wi-Fi, and the strip is then set up through the Wi-Fi details screen or
 * through the wired screen. Helpers build up in steps: joinWifi sets what the Wi-Fi service
 * reports, openGuide logs in and opens the guide, openWifiDetails and submitWired go on from
 * there, and submit sends the Wi-Fi password. Success is checked on the Strip that setUpStrip
 * registered, through its users, name and avatar, and on the roster. Failure cases cover an empty
 * password, a strip that never answers and leaving a waiting screen at once.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.text;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static net.alnetro.powerstripplus.DeviceManageTest.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import net.alnetro.powerstripplus.activity.ImageZoomActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.db.dao.DaoFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

import standin.cloud.CloudStandIn;
import standin.cloud.Strip;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * This account and the two added after it own no devices, so every login here waits for zero
     * roster items.
     */
    static final String USER = "13800000016";
    static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount(USER, "secret16");
        cloud.addAccount("13800000017", "secret17");
        cloud.addAccount("13800000018", "secret18");
        // The network the phone is on when the details screen opens; the password submitted later
        // has to match the one given here for set-up to succeed.
        cloud.addNetwork("HomeNet", "wifi-secret");
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @After
    public void logout() {
        new DeviceListTest().logout();
    }

    /** The phone joins that Wi-Fi, as every context's Wi-Fi service reports it. */
    static void joinWifi(MainActivity main, String ssid) {
        // The same fixed BSSID is used for every network joined; only the SSID changes.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Logs in with the phone on that Wi-Fi and opens the set-up guide from the drawer's add button. */
    static MainActivity openGuide(String user, String password, String ssid) throws Exception {
        // The account starts with no devices, hence zero.
        MainActivity main = loginToMainScreen(user, password, 0);
        joinWifi(main, ssid);
        Thread.sleep(600);
        main.findViewById(R.id.btn_add_device).performClick();
        // The guide counts as open once the top screen has its first detail entry.
        waitFor(() -> top(main).findViewById(R.id.tv_detail1) != null);
        return main;
    }

    /** From the set-up guide to the Wi-Fi details screen, with the phone on the home Wi-Fi. */
    static MainActivity openWifiDetails(String user, String password) throws Exception {
        MainActivity main = openGuide(user, password, "HomeNet");
        top(main).findViewById(R.id.tv_detail1).performClick();
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        // The first detail opens a dialog with the first step's text, which is closed before going
        // on.
        assertEquals(main.getString(R.string.step1_content), text(guide.getWindow().getDecorView(), R.id.tv_content));
        guide.findViewById(R.id.img_close).performClick();
        assertEquals(false, guide.isShowing());
        top(main).findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();
        top(main).findViewById(R.id.rl_wireless).performClick();
        ShadowLooper.idleMainLooper();
        // The Wi-Fi name is expected to be filled in from the network the phone joined in
        // openGuide.
        assertEquals("HomeNet", text(top(main), R.id.wifi_name));
        return main;
    }

    /** From the set-up guide through the wired screen, whose relay is named, to its submit. */
    static void submitWired(MainActivity main) throws Exception {
        top(main).findViewById(R.id.tv_setting).performClick();
        ShadowLooper.idleMainLooper();
        top(main).findViewById(R.id.rl_wired).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) top(main).findViewById(R.id.wifi_name)).setText("StripRelay");
        Thread.sleep(600);
        top(main).findViewById(R.id.submit).performClick();
    }

    @Test
    public void wiredStripJoinsTheAccountAndItsPictureIsChosenAgain() throws Exception {
        // The strip is registered but not yet in any account, so only the set-up can add it to the
        // user.
        Strip strip = cloud.setUpStrip("PS6002", "pass6002", 1001);
        MainActivity main = openGuide("13800000018", "secret18", "Voltora-3F2B");
        submitWired(main);
        // Done once the strip lists the user with the value 1 and the success screen's nickname
        // field is showing.
        waitFor(() -> Integer.valueOf(1).equals(strip.users.get("13800000018")) && top(main).findViewById(R.id.nickname) != null);

        // The success screen's picture is chosen again: album, crop, upload.
        File picture = SettingTest.picture(main, "strip.png", 0xff33b5e5);
        Thread.sleep(600);
        top(main).findViewById(R.id.avatar).performClick();
        SettingTest.pickFromAlbum(main, picture);
        Intent crop = shadowOf(main).getNextStartedActivity();
        ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, crop).setup().get();
        Thread.sleep(600);
        zoom.findViewById(R.id.title_right_area).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(zoom).getResultCode());
        // Cleared so that the wait below can only pass on a new upload.
        strip.avatar = null;
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(zoom).getResultIntent());
        waitFor(() -> strip.avatar != null && strip.avatar.length > 0);
    }

    @Test
    public void leavingTheWiredWaitingScreenAtOnceLeavesNothingToFail() throws Exception {
        MainActivity main = openGuide("13800000017", "secret17", "Voltora-3F2B");
        submitWired(main);
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        // Runs up to five seconds of main-looper time so delayed work of the abandoned screen gets
        // its chance; the test passes if none of it throws.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    static void submit(MainActivity main, String password) throws Exception {
        // The phone is moved to this network before the password is sent.
        joinWifi(main, "Voltora-3F2A");
        ((EditText) top(main).findViewById(R.id.wifi_psd)).setText(password);
        Thread.sleep(600);
        top(main).findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stripSetUpOverWifiJoinsTheAccountIsNamedAndSwitches() throws Exception {
        Strip strip = cloud.setUpStrip("PS6001", "pass6001", 1001);
        MainActivity main = openWifiDetails(USER, "secret16");
        submit(main, "wifi-secret");
        // The strip took the Wi-Fi details: the first step is ticked.
        waitFor(() -> top(main).findViewById(R.id.tv_txt1) != null
                && ((TextView) top(main).findViewById(R.id.tv_txt1)).getCompoundDrawables()[2] != null);

        joinWifi(main, "HomeNet");
        // Back on HomeNet, the broadcast tells the screen the network changed, as Android would
        // after a switch.
        main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        waitFor(() -> Integer.valueOf(1).equals(strip.users.get(USER)) && top(main).findViewById(R.id.nickname) != null);

        ((EditText) top(main).findViewById(R.id.nickname)).setText("Heater");
        Thread.sleep(600);
        top(main).findViewById(R.id.submit).performClick();
        // The new name must reach the strip and the strip must appear as the account's only roster
        // item.
        waitFor(() -> "Heater".equals(strip.name) && DaoFactory.getRosterDao().getAllItems().size() == 1);
        // The strip just set up is then chosen in the drawer and switched on like any other.
        DeviceListTest.switchOn(main, "Heater", strip);
    }

    @Test
    public void stripThatNeverAnswersEndsInTheTimeoutErrorAndAnEmptyPasswordIsRefused() throws Exception {
        MainActivity main = openWifiDetails("13800000017", "secret17");
        // An empty password is refused with a toast before anything is sent.
        submit(main, "");
        assertEquals(main.getString(R.string.plz_input_password), ShadowToast.getTextOfLatestToast());

        // No strip was set up for this account, so nothing answers this submit.
        submit(main, "wifi-secret");
        waitFor(() -> top(main).findViewById(R.id.tv_txt3) != null);
        // The sleep gives the screen's timeout time to run before waiting for the third step to
        // show its error text.
        Thread.sleep(5500);
        waitFor(() -> main.getString(R.string.networking_txt3_error).equals(text(top(main), R.id.tv_txt3)));
        // Leaving the screen ends its part in the onboarding, which later set-ups share.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
    }
}
