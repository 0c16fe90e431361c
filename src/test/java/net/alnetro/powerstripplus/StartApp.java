package net.alnetro.powerstripplus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.alnetro.powerstripplus.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.cloud.CloudStandIn;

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
        cloud.addStrip("PS0001", "pass0001", 1001, DEMO_USER);
        System.out.println("cloud stand-in started with the account " + DEMO_USER + " / " + DEMO_PASSWORD);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            ShadowLooper.idleMainLooper();
            print(activity);
            if (activity instanceof LoginActivity) {
                System.out.println("-- logging in as " + DEMO_USER);
                ((EditText) activity.findViewById(R.id.username)).setText(DEMO_USER);
                ((EditText) activity.findViewById(R.id.password)).setText(DEMO_PASSWORD);
                activity.findViewById(R.id.login_btn).performClick();
            }
            intent = StartTest.nextStarted(activity, 5000);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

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
