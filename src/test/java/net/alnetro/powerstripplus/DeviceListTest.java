/*
 * Robolectric tests of the main screen for an account that owns two strips, Kitchen and Desk, in a
 * CloudStandIn started once for the class. They cover the drawer and timers, switching an outlet,
 * alarm and notice notifications, listener cleanup when a screen closes, and an offline strip. The
 * class also holds the helpers that CameraTest and OnboardingTest import: login up to the main
 * screen with its service created, a poll that drives the main looper, view lookups and the drawer
 * choice. Because loginToMainScreen keeps the service in a static field, logout must run after
 * every test that logs in, including those of other classes.
 */
package net.alnetro.powerstripplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.notification.NotificationHelper;
import net.alnetro.powerstripplus.provider.ProviderContract;
import net.alnetro.powerstripplus.service.CoreService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;
import standin.cloud.Strip;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * The first socket's switch parameter on a strip; the tests set and read "0" and "1" for off
     * and on.
     */
    static final String SWITCH = "Device.SmartPlug.Socket.1.Switch";
    static CloudStandIn cloud;
    static Strip kitchen;
    static Strip desk;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount("13800000003", "secret3");
        // Both strips belong to the same account, so logins in this class wait for two roster
        // items.
        kitchen = cloud.addStrip("PS1001", "pass1001", 1001, "13800000003");
        kitchen.name = "Kitchen";
        desk = cloud.addStrip("PS1002", "pass1002", 1001, "13800000003");
        desk.name = "Desk";
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /**
     * Static because the static loginToMainScreen creates it while the instance method logout
     * destroys it.
     */
    static ServiceController<CoreService> coreService;

    /** Ends the session and the service, which outlive the test's application otherwise. */
    @After
    public void logout() {
        // Cleared after destroying so that a second logout, or one after a test that never logged
        // in, does nothing to the service.
        if (coreService != null) {
            coreService.destroy();
            coreService = null;
        }
        MyApplication.getInstance().logout(null);
    }

    /** Logs in, opens the main screen and creates the service it starts, as Android would. */
    static MainActivity loginToMainScreen(String user, String password, int strips) throws Exception {
        // The intent that the login screen starts after a successful login is what the main screen
        // is built from.
        Intent next = StartTest.nextStarted(LoginTest.typeLogin(user, password), 10000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Robolectric records started services instead of running them, so the service is built
        // and driven through create and one start command by hand.
        Intent service = shadowOf(main).getNextStartedService();
        assertNotNull(service);
        coreService = Robolectric.buildService(CoreService.class, service).create().startCommand(0, 1);
        // Callers must pass the account's exact device count: 1 for the camera account, 2 here, 0
        // for the onboarding accounts; otherwise waitFor fails.
        waitFor(() -> DaoFactory.getRosterDao().getAllItems().size() == strips);
        return main;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Each round idles the main looper and then sleeps 50 ms, for at most 200 rounds, roughly 10
     * s; an exception thrown by the condition ends the wait at once.
     */
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle before the final check lets work posted during the last sleep run, and
        // assertTrue turns a condition still false into a failed test.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.holds());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(ImageView view, int resId) {
        // A missing drawable counts as not shown; otherwise the resource the drawable was created
        // from is compared.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    static ListView drawerList(MainActivity main) {
        return main.findViewById(R.id.list_left_menu);
    }

    static void chooseInDrawer(MainActivity main, String name) throws Exception {
        ListView list = drawerList(main);
        // Every row with that name is clicked, so two devices of the same name would both be
        // chosen in turn.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((net.alnetro.linkus.sdk.bean.RosterItem) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The title bar showing the name is taken as proof the main screen switched to that
        // device.
        waitFor(() -> name.equals(text(main.findViewById(R.id.titleBar), R.id.title_middle)));
    }

    /** Chooses the strip in the drawer and turns its outlet on from the main screen. */
    static void switchOn(MainActivity main, String name, Strip strip) throws Exception {
        chooseInDrawer(main, name);
        // Set off on the strip first, so the tap below can only be judged by the value turning to
        // "1".
        strip.setParam(SWITCH, "0");
        Thread.sleep(600);
        main.findViewById(R.id.iv_switch).performClick();
        waitFor(() -> "1".equals(strip.param(SWITCH)));
    }

    @Test
    public void mainScreenAndDrawerShowBothStripsAndTheDrawerSwitchesTheCurrentOne() throws Exception {
        // Kitchen gets one timer and Desk two, so the count shown after each drawer choice tells
        // whose timers are on screen.
        kitchen.setParam(TimerTest.TIMER, "[{\"type\":1,\"on\":3600,\"off\":7200}]");
        desk.setParam(TimerTest.TIMER, "[{\"type\":1,\"on\":3600,\"off\":7200},{\"type\":1,\"on\":9000,\"off\":9600}]");
        MainActivity main = loginToMainScreen("13800000003", "secret3", 2);
        waitFor(() -> drawerList(main).getCount() == 2);
        ListView list = drawerList(main);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.item_name));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Kitchen", "Desk")), names);

        // Each strip chosen shows its own timers, not those of the strip shown before it.
        chooseInDrawer(main, "Desk");
        waitFor(() -> main.findViewById(R.id.rc_task).getVisibility() == View.VISIBLE
                && TimerTest.recycler(main.findViewById(R.id.rc_task)).getAdapter().getItemCount() == 2);
        chooseInDrawer(main, "Kitchen");
        waitFor(() -> main.findViewById(R.id.rc_task).getVisibility() == View.VISIBLE
                && TimerTest.recycler(main.findViewById(R.id.rc_task)).getAdapter().getItemCount() == 1);
        // The online Kitchen strip must not show the offline text.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_device_offline).getVisibility());
    }

    @Test
    public void switchTurnsTheOutletOnAndOffInTheStripAndOnScreen() throws Exception {
        MainActivity main = loginToMainScreen("13800000003", "secret3", 2);
        chooseInDrawer(main, "Kitchen");
        ImageView icon = main.findViewById(R.id.iv_switch);
        kitchen.setParam(SWITCH, "0");

        icon.performClick();
        waitFor(() -> "1".equals(kitchen.param(SWITCH)) && shows(icon, R.mipmap.ic_switch_on1));

        Thread.sleep(600);
        icon.performClick();
        waitFor(() -> "0".equals(kitchen.param(SWITCH)) && shows(icon, R.mipmap.ic_switch_off1));
    }

    @Test
    public void alarmOfAStripIsStoredAndNotifiedAndANoticeOnlyNotified() throws Exception {
        // The helper keeps the notification manager of the first test's application.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        // Logged in only after the reset above, so the helper can be built again with this
        // application's notification manager.
        loginToMainScreen("13800000003", "secret3", 2);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The report carries the device, a type, the text and a path.
        cloud.report(kitchen, "Alarm", "Outlet 1 overloaded", "/alarm/1.jpg");
        waitFor(() -> titled(manager, "Kitchen") != null);
        assertEquals("Outlet 1 overloaded", shadowOf(titled(manager, "Kitchen")).getContentText().toString());
        AlarmInfo stored = null;
        // Keeps the last row whose text matches, so a row left by an earlier report in the same
        // database does not stop the check.
        for (AlarmInfo row : DaoFactory.getAlarmInfoDao().getAll()) {
            stored = "Outlet 1 overloaded".equals(row.text) ? row : stored;
        }
        // The stored row names the reporting strip by its roster address and keeps the reported
        // path.
        assertEquals("ps1001_1001@service.example", stored.device_jid);
        assertEquals("/alarm/1.jpg", stored.path);

        // Counted before the notice, so an unchanged count proves the notice was notified without
        // being stored.
        int rows = DaoFactory.getAlarmInfoDao().getAll().size();
        cloud.report(desk, "Notice", "A file for you", "/files/2.txt");
        waitFor(() -> titled(manager, "Desk") != null);
        assertEquals(rows, DaoFactory.getAlarmInfoDao().getAll().size());
    }

    @Test
    public void aClosedMainScreenLeavesNoObserverOrLoginListenerBehind() throws Exception {
        MainActivity main = loginToMainScreen("13800000003", "secret3", 2);
        // Counts from the first main screen are the baseline; the second screen must add to them
        // and take back only what it added.
        int listeners = ManagerFactory.getConnectionManager().getOnLoginSuccessListeners().size();
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        int observers = resolver.getContentObservers(ProviderContract.ROSTER_ITEMS_URI).size();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // Opening the second screen registers one more roster observer.
        assertEquals(observers + 1, resolver.getContentObservers(ProviderContract.ROSTER_ITEMS_URI).size());
        second.destroy();
        // After the second screen is destroyed, the counts return to the first screen's, while the
        // first screen stays open.
        assertEquals(listeners, ManagerFactory.getConnectionManager().getOnLoginSuccessListeners().size());
        assertEquals(observers, resolver.getContentObservers(ProviderContract.ROSTER_ITEMS_URI).size());
    }

    /** The notification with that title, or null. */
    static Notification titled(NotificationManager manager, String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing title into "null", so a notification without one is
            // skipped instead of throwing.
            if (title.equals(String.valueOf(shadowOf(notification).getContentTitle()))) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void offlineStripShowsItsErrorAndIsNotSwitched() throws Exception {
        MainActivity main = loginToMainScreen("13800000003", "secret3", 2);
        chooseInDrawer(main, "Desk");
        desk.setParam(SWITCH, "0");
        // Put back online in the finally below even if the offline checks fail, because the strip
        // is shared with the other tests.
        cloud.setOnline(desk, false);
        try {
            waitFor(() -> main.findViewById(R.id.tv_device_offline).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.failed_device_offline), text(main.getWindow().getDecorView(), R.id.tv_device_offline));

            main.findViewById(R.id.iv_switch).performClick();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            // The tap while offline must leave the strip's switch at "0".
            assertEquals("0", desk.param(SWITCH));
        } finally {
            cloud.setOnline(desk, true);
        }
        // the failed command leaves the switch free for the next tap
        Thread.sleep(600);
        main.findViewById(R.id.iv_switch).performClick();
        waitFor(() -> "1".equals(desk.param(SWITCH)));
    }
}
