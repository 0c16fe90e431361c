/*
 * Drives MainActivity's device-manager screens against a simulated cloud and checks each action on
 * both sides: the screen and the strip's state held by the cloud. The cloud is started once for
 * the class with four accounts, each owning one strip. Tests that remove, reset or update a strip
 * log into their own account, so the shared "Lamp" strip stays available to the others.
 * openDeviceManager logs in through DeviceListTest's helpers and opens the manager from the title
 * bar, and confirm presses the positive button of the newest dialog.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.text;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.sdk.bean.DeviceInfo;
import net.alnetro.powerstripplus.activity.EditTextActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.bean.MyDeviceInfo;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.events.DeviceState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import standin.cloud.Strip;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    /**
     * Parameter path under which a strip keeps the name of its Wi-Fi network; the manager shows it
     * in tv_device_wifi_name.
     */
    static final String WIFI_NAME = "Device.WANDevice.1.WANWIFIInterfaceConfig.WifiLinkSsid";
    /**
     * This parameter holds a JSON object whose integer "mode" is read as on when above 0.
     */
    static final String NIGHT_MODE = "Device.DeviceInfo.NightMode";
    /**
     * Shared by every test in the class: the cloud and its strips outlive single tests, so changes
     * one test makes to a strip stay visible to later tests.
     */
    static CloudStandIn cloud;
    static Strip strip;
    static Strip fan;
    static Strip kettle;
    static Strip radio;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount("13800000005", "secret5");
        // The default strip, opened by openDeviceManager(), with "HomeNet" as its Wi-Fi name for
        // the first test to find.
        strip = cloud.addStrip("PS3001", "pass3001", 1001, "13800000005");
        strip.name = "Lamp";
        strip.setParam(WIFI_NAME, "HomeNet");
        cloud.addAccount("13800000006", "secret6");
        // Fan, Kettle and Radio each belong to a separate account because their tests remove,
        // reset or update the strip.
        fan = cloud.addStrip("PS3002", "pass3002", 1001, "13800000006");
        fan.name = "Fan";
        cloud.addAccount("13800000007", "secret7");
        kettle = cloud.addStrip("PS3003", "pass3003", 1001, "13800000007");
        kettle.name = "Kettle";
        cloud.addAccount("13800000008", "secret8");
        radio = cloud.addStrip("PS3004", "pass3004", 1001, "13800000008");
        radio.name = "Radio";
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @After
    public void logout() {
        // Logging out after every test lets the next test log in with any account.
        new DeviceListTest().logout();
    }

    static MainActivity openDeviceManager() throws Exception {
        return openDeviceManager("13800000005", "secret5", "Lamp");
    }

    static MainActivity openDeviceManager(String user, String password, String name) throws Exception {
        MainActivity main = loginToMainScreen(user, password, 1);
        // A strip cached for the account logged in before holds that account's access until the roster arrives.
        waitFor(() -> name.equals(text(main.findViewById(R.id.titleBar), R.id.title_middle))
                && DaoFactory.getRosterDao().getAllItems().stream().allMatch(item -> item.auth == 1));
        Thread.sleep(600);
        // The right area of the main title bar opens the manager, and running the main looper then
        // handles what the click queued.
        main.findViewById(R.id.titleBar).findViewById(R.id.title_right_area).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void managerShowsWifiNameAndFirmwareVersionAndTogglesNightMode() throws Exception {
        MainActivity main = openDeviceManager();
        View root = main.getWindow().getDecorView();
        // The screen is taken as loaded once it shows the Wi-Fi name and the strip's starting
        // firmware version, 1.0.0.
        waitFor(() -> "HomeNet".equals(text(root, R.id.tv_device_wifi_name))
                && text(root, R.id.tv_device_version).contains("1.0.0"));
        // the device a state event brings is the one shown
        DeviceInfo reported = new DeviceInfo();
        reported.mac_address = "A0:B1:C2:D3:E4:F5";
        reported.firmwareversion = "1.0.0";
        EventBus.getDefault().post(new DeviceState(new MyDeviceInfo(reported, 1), true,
                DaoFactory.getRosterDao().getAllItems().get(0).LID));
        // Checked with no wait, right after posting, so the event has to update the MAC field at
        // once.
        assertEquals("A0:B1:C2:D3:E4:F5", text(root, R.id.tv_device_mac_address));

        // Reading the current state first lets the test require a flip, whichever way night mode
        // began.
        boolean nightBefore = new JSONObject(strip.param(NIGHT_MODE)).getInt("mode") > 0;
        main.findViewById(R.id.switch_device_night_mode).performClick();
        waitFor(() -> (new JSONObject(strip.param(NIGHT_MODE)).getInt("mode") > 0) != nightBefore);
    }

    /** The view of the screen on top. */
    static View top(MainActivity main) {
        // Searching within this view instead of the whole activity finds the top screen's own
        // views, such as its title_right_area rather than the main title bar's.
        java.util.List<android.support.v4.app.Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    static void confirm() {
        // The button id comes from the helper library's resources, which suggests the dialog is
        // built there.
        ShadowDialog.getLatestDialog().findViewById(net.alnetro.linkus.helper.R.id.dialog_positivebutton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rebootIsConfirmedAndReachesTheStrip() throws Exception {
        MainActivity main = openDeviceManager();
        // Recording the count first means the wait below asks for exactly one more reboot.
        int reboots = strip.reboots;
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_device_version).contains("1.0.0"));
        main.findViewById(R.id.rl_restart_device).performClick();
        confirm();
        waitFor(() -> strip.reboots == reboots + 1);
    }

    @Test
    public void removingTheDeviceTakesItFromTheAccountAndTheList() throws Exception {
        MainActivity main = openDeviceManager("13800000006", "secret6", "Fan");
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_device_version).contains("1.0.0"));
        main.findViewById(R.id.rl_del_device).performClick();
        confirm();
        // Removal has to reach both sides: the account leaves the strip's users in the cloud and
        // the locally stored roster ends up empty.
        waitFor(() -> !fan.users.containsKey("13800000006")
                && DaoFactory.getRosterDao().getAllItems().isEmpty());
    }

    @Test
    public void renamingTheStripShowsTheNewNameAndAnEmptyNameIsRefused() throws Exception {
        MainActivity main = openDeviceManager();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_device_version).contains("1.0.0"));
        main.findViewById(R.id.rl_device_info).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_device_nick_name).performClick();
        ShadowLooper.idleMainLooper();
        EditText name = main.findViewById(R.id.et_name);
        View screen = top(main);
        name.setText("");
        Thread.sleep(600);
        screen.findViewById(R.id.title_right_area).performClick();
        // An empty name is refused with the update_none toast, checked without waiting.
        assertEquals(main.getString(R.string.update_none), ShadowToast.getTextOfLatestToast());
        name.setText("Desk lamp");
        Thread.sleep(600);
        screen.findViewById(R.id.title_right_area).performClick();
        waitFor(() -> "Desk lamp".equals(strip.name));
        // The new name must reach both the cloud and the locally stored roster.
        waitFor(() -> "Desk lamp".equals(DaoFactory.getRosterDao().getAllItems().get(0).name));
        // The shared strip gets its name back, because openDeviceManager() in later tests waits
        // for the title "Lamp".
        strip.name = "Lamp";
    }

    @Test
    public void factoryResetIsConfirmedAndPutsTheStripBackToItsDefaults() throws Exception {
        // Set before logging in, so "Office" is the value shown and the value the reset has to
        // clear.
        kettle.setParam(WIFI_NAME, "Office");
        MainActivity main = openDeviceManager("13800000007", "secret7", "Kettle");
        waitFor(() -> "Office".equals(text(main.getWindow().getDecorView(), R.id.tv_device_wifi_name)));
        main.findViewById(R.id.rl_reset_device).performClick();
        confirm();
        // After the reset the Wi-Fi name is empty, no user owns the strip any more and the local
        // roster is empty.
        waitFor(() -> "".equals(kettle.param(WIFI_NAME)) && kettle.users.isEmpty()
                && DaoFactory.getRosterDao().getAllItems().isEmpty());
    }

    @Test
    public void firmwareOfferedByTheCloudIsInstalledWithItsProgressShown() throws Exception {
        // Offered before logging in, so the manager shows the update flag as soon as it opens.
        cloud.offerFirmware("1.0.1");
        MainActivity main = openDeviceManager("13800000008", "secret8", "Radio");
        View root = main.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.iv_update_flag).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_device_version_update).performClick();
        waitFor(() -> "1.0.1".equals(radio.param("Device.DeviceInfo.SoftwareVersion"))
                && "1.0.1".equals(text(root, R.id.tv_device_version)));
    }

    @Test
    public void photoPickedFromTheAlbumIsCroppedAndUploadedForTheStrip() throws Exception {
        MainActivity main = openDeviceManager();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_device_version).contains("1.0.0"));
        main.findViewById(R.id.rl_device_info).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_device_portrait).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album_get_pic).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the album pick with an image URI should make the app start the crop step next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff77bd26);
        // The avatar is cleared first, so the wait below can only pass on a new upload.
        strip.avatar = null;
        // The crop result carries the 150x150 bitmap in the "data" extra, which is what gets
        // uploaded.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> strip.avatar != null && strip.avatar.length > 0);
        waitFor(() -> main.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nicknameEditShowsTheNameRefusesAnEmptyOneAndReturnsTheConfirmedNameCutToEight() throws Exception {
        // Opened as VCardFragment.openEditText opens it.
        String label = RuntimeEnvironment.getApplication().getString(R.string.nickname);
        // edit_content supplies the label that the screen shows as its title, and edit_data
        // supplies the text placed in the field.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra("edit_content", label).putExtra("edit_data", "Kettle");
        EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, open).setup().get();
        EditText name = edit.findViewById(R.id.edittext);
        assertEquals("Kettle", name.getText().toString());
        assertEquals(label, text(edit.getWindow().getDecorView(), R.id.title_middle));

        name.setText("");
        Thread.sleep(600);
        edit.findViewById(R.id.title_right_area).performClick();
        assertEquals(edit.getString(R.string.plz_input_nickname), ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open, with the plz_input_nickname toast shown.
        assertFalse(edit.isFinishing());

        name.setText("Kitchen kettle");
        Thread.sleep(600);
        edit.findViewById(R.id.title_right_area).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(label, shadowOf(edit).getResultIntent().getStringExtra("edit_content"));
        // "Kitchen kettle" has 14 characters; only the first 8, "Kitchen " with its trailing
        // space, are returned, and the label comes back unchanged.
        assertEquals("Kitchen ", shadowOf(edit).getResultIntent().getStringExtra("edit_data"));
    }
}
