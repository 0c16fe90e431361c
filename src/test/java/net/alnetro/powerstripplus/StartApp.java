/*
 * Starts a CloudStandIn server with a demo account that owns two strips. It then launches the app
 * from its launcher intent and follows the chain of started activities, at most five, printing the
 * visible text of each screen. When the login screen comes up, it types the demo account and
 * clicks login. Once the chain ends on a screen with the side drawer, it lists the drawer, taps
 * the shown strip's switch and adds a delay timer and a weekly plan through TimerTest's helpers.
 * It then prints what both strips report on the server. print walks the view tree depth first.
 */
package net.alnetro.powerstripplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudStandIn;
import standin.cloud.Strip;

/**
 * Starts the cloud stand-in, then the app from its launcher activity and prints what each screen shows, following the
 * screens it opens and logging in with a demo account. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String DEMO_USER = "13800000000";
    static final String DEMO_PASSWORD = "demo123";

    @Test
    public void start() throws Exception {
        CloudStandIn cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount(DEMO_USER, DEMO_PASSWORD);
        Strip livingRoom = cloud.addStrip("PS0001", "pass0001", 1001, DEMO_USER);
        livingRoom.name = "Living room";
        Strip desk = cloud.addStrip("PS0002", "pass0002", 1001, DEMO_USER);
        desk.name = "Desk";
        System.out.println("cloud stand-in started with the account " + DEMO_USER + " / " + DEMO_PASSWORD);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Stops after five screens or when a screen starts nothing; activity always keeps the last
        // screen built.
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            // Builds whatever class the intent names, with that intent, so each screen sees the
            // extras its predecessor sent.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Android would create the service that a screen starts.
            Intent service = shadowOf(activity).getNextStartedService();
            if (service != null) {
                // Creates the service and delivers one start command with flags 0 and start id 1.
                Robolectric.buildService(CoreService.class, service).create().startCommand(0, 1);
            }
            // Runs work the screen posted during setup before its text is printed.
            ShadowLooper.idleMainLooper();
            print(activity);
            if (activity instanceof LoginActivity) {
                System.out.println("-- logging in as " + DEMO_USER);
                ((EditText) activity.findViewById(R.id.username)).setText(DEMO_USER);
                ((EditText) activity.findViewById(R.id.password)).setText(DEMO_PASSWORD);
                activity.findViewById(R.id.login_btn).performClick();
            }
            // After the login click, this is the wait that the main screen must be started within.
            intent = StartTest.nextStarted(activity, 5000);
        }
        System.out.println("-- after the devices have loaded");
        print(activity);
        // findViewById gives null when the last screen has no drawer, and the rest of the run is
        // then skipped.
        ListView drawer = activity.findViewById(R.id.list_left_menu);
        for (int i = 0; drawer != null && i < drawer.getCount(); i++) {
            System.out.println("  drawer: " + ((TextView) drawer.getAdapter().getView(i, null, drawer)
                    .findViewById(R.id.item_name)).getText());
        }
        if (drawer != null) {
            System.out.println("-- tapping the switch of the strip shown");
            activity.findViewById(R.id.iv_switch).performClick();
            // The pause and the idle give the switch request a second before both strips are read.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            for (Strip strip : new Strip[] {livingRoom, desk}) {
                System.out.println("  " + strip.name + " reports its switch as " + strip.param("Device.SmartPlug.Socket.1.Switch"));
            }
            MainActivity main = (MainActivity) activity;
            System.out.println("-- adding a delay timer (off after 1:10) and a plan (on 7:15, off 8:45, Monday and Friday)");
            main.findViewById(R.id.ll_add_delay_task).performClick();
            ShadowLooper.idleMainLooper();
            TimerTest.pick(main, R.id.rl_timer_off, "1:10");
            TimerTest.save(main);
            // The editor's title_layout being gone means the save closed it.
            DeviceListTest.waitFor(() -> main.findViewById(R.id.title_layout) == null);
            main.findViewById(R.id.ll_add_plan_task).performClick();
            ShadowLooper.idleMainLooper();
            TimerTest.pick(main, R.id.rl_timer_on, "7:15");
            TimerTest.pick(main, R.id.rl_timer_off, "8:45");
            main.findViewById(R.id.switch_timer_repeat).performClick();
            ViewGroup weekdays = main.findViewById(R.id.ll_weekdays);
            for (int day = 0; day < 7; day++) {
                // Repeating starts with today chosen.
                if (((ViewGroup) weekdays.getChildAt(day)).getChildAt(1).getVisibility() == View.VISIBLE) {
                    weekdays.getChildAt(day).performClick();
                }
            }
            // After the loop has cleared every chosen day, children 0 and 4 select the Monday and
            // Friday of the printed plan.
            weekdays.getChildAt(0).performClick();
            weekdays.getChildAt(4).performClick();
            TimerTest.save(main);
            DeviceListTest.waitFor(() -> main.findViewById(R.id.title_layout) == null);
            print(main);
            for (Strip strip : new Strip[] {livingRoom, desk}) {
                System.out.println("  " + strip.name + " keeps the timers " + strip.param("Device.DeviceInfo.Timer"));
            }
        }
    }

    /**
     * Prints a header with the class name, then the whole window with a two-space indent.
     */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A view that is not visible is skipped along with its children. An edit field prints its text
     * in brackets, or its hint when empty. Other non-empty text prints as it is, in parentheses
     * when clickable, so a clickable "Login" prints as "  (Login)". Children get the same indent,
     * so the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (view.isClickable() ? "(" + ((TextView) view).getText() + ")"
                    : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
