/*
 * Robolectric tests that drive the settings screen of the main activity against a local cloud,
 * which is started once for the class with one account and one strip. Each test logs in and opens
 * a settings row through clickInSettings. The tests then check five things: logout, feedback with
 * a picture, the update download from the about page, the trouble-shooting web page and shop
 * sharing. The cloud object is shared by all tests, so anything one test leaves in it, such as
 * feedback or an offered app, is still there for later tests.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.bean.SHARE_MEDIA;

import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.activity.SplashActivity;
import net.alnetro.powerstripplus.fragment.WebViewFragment;
import net.alnetro.powerstripplus.utils.AppSettings;
import net.alnetro.linkus.helper.download.DownloadController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Set once in startCloud and read by the tests to inspect what the app sent, such as tokens
     * and feedback entries.
     */
    static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Port 18080 is the one that appears in every page URL asserted below, so the web pages
        // are served from this cloud.
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount("13800000009", "secret9");
        // The strip's owner is the account above, so a login with that account has a device in its
        // list.
        cloud.addStrip("PS4001", "pass4001", 1001, "13800000009");
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @After
    public void logout() {
        // Runs after every test so that the next test's login starts from a logged-out app; a new
        // instance is made only to reach that class's instance method.
        new DeviceListTest().logout();
    }

    /** Logs in, opens the settings from the drawer and clicks that row. */
    static MainActivity clickInSettings(int row) throws Exception {
        MainActivity main = loginToMainScreen("13800000009", "secret9", 1);
        // Pauses before the click, as the tests do before every click, so that it comes well after
        // the login's last one.
        Thread.sleep(600);
        main.findViewById(R.id.tv_setting).performClick();
        // The row exists only once the settings view is in place, so it is polled for; clicking at
        // once could find null.
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return main;
    }

    /** A PNG of one colour in the app's cache, as a picture on the phone. */
    static File picture(MainActivity main, String name, int color) throws IOException {
        File picture = new File(main.getCacheDir(), name);
        // A 40 by 40 bitmap of one opaque colour keeps the file small; the PNG format ignores the
        // quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The caller later compares these exact bytes with what the cloud received.
        return picture;
    }

    /** Chooses the album in the photo sheet just shown, and the album hands back that picture. */
    static void pickFromAlbum(MainActivity main, File picture) {
        // The lookup matches views by their label text, so the first match is the label and its
        // parent is the row that is clicked; if the label is missing, get(0) throws.
        ArrayList<View> album = new ArrayList<>();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(album, main.getString(R.string.select_photo_from_album), View.FIND_VIEWS_WITH_TEXT);
        ((View) album.get(0).getParent()).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Answers the pick request as a gallery would, with RESULT_OK and the file's URI as data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void logoutFromSettingsReturnsToLoginAndTheNextStartAsksForLogin() throws Exception {
        // The logout row opens a confirmation dialog instead of logging out at once.
        MainActivity main = clickInSettings(R.id.btn_logout);
        // a key other than back leaves the dialog, which only its buttons close, showing
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once confirmed, LoginActivity must be the next activity started, and the cloud must drop
        // the account's token; the token is polled because the drop happens asynchronously.
        DeviceManageTest.confirm();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        waitFor(() -> cloud.token("13800000009") == null);
        assertFalse(MyApplication.isUserLogined());

        // A fresh splash screen must now route to login rather than to the main screen, because
        // the stored login is gone; 5000 is the waiting limit passed to nextStarted.
        Intent next = StartTest.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackWithAPictureReachesTheCloudAndEmptyTextIsRefused() throws Exception {
        MainActivity main = clickInSettings(R.id.rl_feedback);
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        // With the text still empty, submitting only shows the input_feedback toast and sends
        // nothing, which the later check for exactly one feedback entry relies on.
        main.findViewById(R.id.submit_feedback).performClick();
        assertEquals(main.getString(R.string.input_feedback), ShadowToast.getTextOfLatestToast());

        File picture = picture(main, "outlet.png", 0xffe53935);
        Thread.sleep(600);
        main.findViewById(R.id.snapshot).performClick();
        pickFromAlbum(main, picture);
        // the camera, opened and cancelled, leaves the picture chosen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.sleep(600);
        main.findViewById(R.id.snapshot).performClick();
        ArrayList<View> camera = new ArrayList<>();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(camera, main.getString(R.string.shoot_photo), View.FIND_VIEWS_WITH_TEXT);
        ((View) camera.get(0).getParent()).performClick();
        Intent shoot = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // A cancelled capture with null data must not replace the album picture chosen before.
        shadowOf(main).receiveResult(shoot, Activity.RESULT_CANCELED, null);

        ((EditText) main.findViewById(R.id.edittext)).setText("Outlet 2 stays off");
        Thread.sleep(600);
        main.findViewById(R.id.submit_feedback).performClick();
        // Waits until exactly one feedback entry has arrived and the success toast is shown.
        waitFor(() -> cloud.feedback.size() == 1
                && main.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        // The cloud keeps each form field as bytes under its name; the snapshot has to match the
        // file byte for byte, so the app uploads the picked file unchanged.
        assertEquals("Outlet 2 stays off", new String(cloud.feedback.get(0).get("content"), "UTF-8"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), cloud.feedback.get(0).get("snapshot"));
    }

    @Test
    public void aboutShowsTheVersionAndDownloadsANewerAppWhichTheNextVisitInstalls() throws Exception {
        byte[] apk = "PK new app".getBytes("UTF-8");
        // The cloud offers a newer app, 1.1, beside the installed 1.0 checked below; the payload
        // is arbitrary bytes.
        cloud.offerApp(2, "1.1", apk);
        MainActivity main = clickInSettings(R.id.rl_about);
        waitFor(() -> main.findViewById(R.id.tv_version) != null);
        assertEquals("1.0", DeviceListTest.text(main.getWindow().getDecorView(), R.id.tv_version));
        // The update dialog appears after the version check answers, so the test waits for its
        // positive button and for it to be showing before confirming.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(net.alnetro.linkus.helper.R.id.dialog_positivebutton) != null
                && ShadowDialog.getLatestDialog().isShowing());
        DeviceManageTest.confirm();
        // The download id is stored in AppSettings, and the download counts as finished only when
        // DownloadController reports STATUS_SUCCESSFUL; _data then holds the local file path.
        waitFor(() -> AppSettings.getInstance().getApkVersionInfo() != null && DownloadController.getInstance()
                .getDownloadInfo(AppSettings.getInstance().getApkVersionInfo().downloadId).status == DownloadManager.STATUS_SUCCESSFUL);
        File downloaded = new File(DownloadController.getInstance()
                .getDownloadInfo(AppSettings.getInstance().getApkVersionInfo().downloadId)._data);
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is titled with version_update followed by the new version, and
        // its progress must reach 100.
        waitFor(() -> DeviceListTest.titled(notifications, main.getString(R.string.version_update) + "1.1") != null
                && shadowOf(DeviceListTest.titled(notifications, main.getString(R.string.version_update) + "1.1")).getProgress() == 100);

        // Leaving and reopening the about page finds the finished download, so this time the app
        // toasts and starts an ACTION_VIEW of the downloaded file, started from the application.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600);
        main.findViewById(R.id.rl_about).performClick();
        waitFor(() -> main.getString(R.string.new_version_download).equals(ShadowToast.getTextOfLatestToast()));
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(downloaded), install.getData());
    }

    @Test
    public void troubleShootingOpensTheFirstQuestionOfTheConfigWhoseMenuListsTheOthersAndGoesBack() throws Exception {
        MainActivity main = clickInSettings(R.id.rl_trouble_shooting);
        waitFor(() -> main.findViewById(R.id.webView) != null);
        WebView page = main.findViewById(R.id.webView);
        // Trouble shooting loads the offline FAQ page first, with the account's username as a
        // query parameter.
        assertEquals("http://127.0.0.1:18080/pages/faq-offline.html?username=13800000009", shadowOf(page).getLastLoadedUrl());
        assertEquals(main.getString(R.string.trouble_shooting), DeviceListTest.text(DeviceManageTest.top(main), R.id.title_middle));
        Thread.sleep(600);
        // The right title area shows the question list; picking item 1 must hide the list and load
        // the timers page.
        DeviceManageTest.top(main).findViewById(R.id.title_right_area).performClick();
        ListView questions = main.findViewById(R.id.lv_probleam_category);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_probleam_category).getVisibility());
        questions.performItemClick(questions.getAdapter().getView(1, null, questions), 1, 1);
        assertEquals(View.GONE, main.findViewById(R.id.rl_probleam_category).getVisibility());
        assertEquals("http://127.0.0.1:18080/pages/faq-timers.html?username=13800000009", shadowOf(page).getLastLoadedUrl());

        // After a link in the page was followed, back returns to the page before it.
        shadowOf(page).setCanGoBack(true);
        Thread.sleep(600);
        // While the page can go back, the left title area calls goBack on the page once instead of
        // leaving the screen.
        DeviceManageTest.top(main).findViewById(R.id.title_left_area).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        // A link on the same site opens in the page, one to another site outside it, away from
        // the page's bridge, which shows a toast.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning false keeps the same-site link in this WebView, and the page then loads it.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:18080/pages/faq-online.html"));
        assertEquals("http://127.0.0.1:18080/pages/faq-online.html", shadowOf(page).getLastLoadedUrl());
        // Returning true sends the other site's link to an outside activity whose data is that
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://shop.example/offer.html"));
        assertEquals(Uri.parse("http://shop.example/offer.html"), shadowOf(main).getNextStartedActivity().getData());
        ((WebViewFragment.JsBridge) shadowOf(page).getJavascriptInterface("MMJSBridge")).showToast("Saved");
        // The bridge registered as MMJSBridge shows the text it is given as a toast.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopEntryOpensThePageTheProductConfigNamesWhichIsShared() throws Exception {
        MainActivity main = clickInSettings(R.id.rl_buy);
        waitFor(() -> main.findViewById(R.id.webView) != null);
        WebView page = main.findViewById(R.id.webView);
        // The shop row loads shop.html with the username query, in the same way as the FAQ pages.
        assertEquals("http://127.0.0.1:18080/pages/shop.html?username=13800000009", shadowOf(page).getLastLoadedUrl());

        View share = DeviceManageTest.top(main).findViewById(R.id.title_right_btn);
        // Unlike trouble shooting, the shop page shows a share button in its title bar.
        assertEquals(View.VISIBLE, share.getVisibility());
        Thread.sleep(600);
        share.performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        // Sharing to WeChat fails in the test environment and ends in the cancellation toast,
        // which is the platform name followed by the share-cancelled text.
        assertEquals(SHARE_MEDIA.WEIXIN + " 分享取消", ShadowToast.getTextOfLatestToast());
    }
}
