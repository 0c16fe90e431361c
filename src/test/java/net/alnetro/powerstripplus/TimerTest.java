/*
 * Drives the timer screens of MainActivity under Robolectric against a CloudStandIn cloud that
 * holds one account and one strip, then reads the strip's Device.DeviceInfo.Timer parameter as
 * JSON. The cloud and strip are static and shared by both tests, so each test first resets that
 * parameter to an empty array and logs in through DeviceListTest's helpers, and each test ends
 * with a logout. The helpers confirm a time in the picker popup, find the first RecyclerView under
 * a view, and tap the title bar's right area to save.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.widget.TimePicker;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;
import standin.cloud.Strip;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    static final String TIMER = "Device.DeviceInfo.Timer";
    static CloudStandIn cloud;
    static Strip strip;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount("13800000004", "secret4");
        strip = cloud.addStrip("PS2001", "pass2001", 1001, "13800000004");
        strip.name = "Heater";
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @After
    public void logout() {
        new DeviceListTest().logout();
    }

    /** Taps a row of the timer screen, turns the picker that opens to the time and confirms it. */
    static void pick(MainActivity main, int row, String time) {
        main.findViewById(row).performClick();
        // The picker opens as a popup, not as part of the activity's views, so it is taken from
        // the application shadow's latest popup window.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        ((TimePicker) popup.getContentView().findViewById(R.id.time_picker)).setStartTime(time);
        popup.getContentView().findViewById(R.id.tv_ok_time_picker).performClick();
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Depth first: the loop runs only while the view is a ViewGroup, and the first
        // RecyclerView found in child order wins; a leaf that is not one gives null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void save(MainActivity main) throws InterruptedException {
        Thread.sleep(600);
        main.findViewById(R.id.title_layout).findViewById(R.id.title_right_area).performClick();
    }

    @Test
    public void afterASaveTheOfflineStripMissedTheNextSaveReachesIt() throws Exception {
        strip.setParam(TIMER, "[]");
        MainActivity main = loginToMainScreen("13800000004", "secret4", 1);
        main.findViewById(R.id.ll_add_plan_task).performClick();
        ShadowLooper.idleMainLooper();
        pick(main, R.id.rl_timer_on, "7:15");
        // The strip is shared by both tests, so the finally block puts it back online even when
        // the wait for the failure toast times out.
        cloud.setOnline(strip, false);
        try {
            save(main);
            // String.valueOf turns a missing toast into the text "null", so the check fails
            // instead of throwing until the failure toast appears.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(main.getString(R.string.failed_timer_add)));
        } finally {
            cloud.setOnline(strip, true);
        }
        pick(main, R.id.rl_timer_on, "7:20");
        save(main);
        // Only the second save, made while the strip is online, is expected to write a type 1
        // entry.
        waitFor(() -> strip.param(TIMER).contains("\"type\":1"));
    }

    @Test
    public void delayAndPlanTimersAreSavedToTheStripAndListedInOrder() throws Exception {
        strip.setParam(TIMER, "[]");
        MainActivity main = loginToMainScreen("13800000004", "secret4", 1);

        main.findViewById(R.id.ll_add_delay_task).performClick();
        ShadowLooper.idleMainLooper();
        pick(main, R.id.rl_timer_off, "1:30");
        assertEquals(1f, ((net.alnetro.powerstripplus.widget.CommonTitleBar) main.findViewById(R.id.title_layout))
                .getRightButton().getAlpha(), 0f);
        save(main);
        waitFor(() -> strip.param(TIMER).contains("\"type\":5"));
        JSONArray timers = new JSONArray(strip.param(TIMER));
        assertEquals(1, timers.length());
        // 1:30 becomes 90 × 60 = 5400 seconds in the delay timer's "off" field.
        assertEquals(90 * 60, timers.getJSONObject(0).getLong("off"));

        // The title bar is gone once the editing screen has closed and the main screen is back.
        waitFor(() -> main.findViewById(R.id.title_layout) == null);
        main.findViewById(R.id.ll_add_plan_task).performClick();
        ShadowLooper.idleMainLooper();
        pick(main, R.id.rl_timer_on, "7:15");
        pick(main, R.id.rl_timer_off, "8:45");
        main.findViewById(R.id.switch_timer_repeat).performClick();
        // Repeating starts with today chosen; clearing it leaves no weekday.
        android.view.ViewGroup weekdays = main.findViewById(R.id.ll_weekdays);
        for (int i = 0; i < weekdays.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) weekdays.getChildAt(i);
            // The second child of a weekday row is visible for a chosen day; tapping such a row
            // clears it, leaving no day chosen.
            if (row.getChildAt(1).getVisibility() == View.VISIBLE) {
                row.performClick();
            }
        }
        save(main);
        // With no weekday chosen the save is rejected with this toast, checked right away without
        // waiting.
        assertEquals(main.getString(R.string.no_weekday_chosen), ShadowToast.getTextOfLatestToast());
        weekdays.getChildAt(0).performClick();
        weekdays.getChildAt(4).performClick();
        save(main);
        waitFor(() -> strip.param(TIMER).contains("\"type\":1"));
        timers = new JSONArray(strip.param(TIMER));
        assertEquals(2, timers.length());
        // The plan timer is the second entry, after the delay timer: 7:15 gives (7 × 60 + 15) × 60
        // = 26100 seconds and 8:45 gives 31500.
        assertEquals((7 * 60 + 15) * 60, timers.getJSONObject(1).getLong("on"));
        assertEquals((8 * 60 + 45) * 60, timers.getJSONObject(1).getLong("off"));

        waitFor(() -> {
            RecyclerView list = recycler(main.findViewById(R.id.rc_task));
            if (main.findViewById(R.id.title_layout) != null) {
                return false;
            }
            // Both the closed editing screen and two listed rows are required, so a stale list
            // seen while the editor is still open does not pass.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        assertTrue(main.findViewById(R.id.rc_task).getVisibility() == View.VISIBLE);

        // Opening the first timer listed and deleting it leaves the other one on the strip and on screen.
        recycler(main.findViewById(R.id.rc_task)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        main.findViewById(R.id.iv_del_timer).performClick();
        // The prefix is checked first so that the text is parsed only once it begins as a
        // non-empty JSON array.
        waitFor(() -> strip.param(TIMER).startsWith("[{") && new JSONArray(strip.param(TIMER)).length() == 1);
        waitFor(() -> main.findViewById(R.id.title_layout) == null
                && recycler(main.findViewById(R.id.rc_task)).getAdapter().getItemCount() == 1);
    }
}
