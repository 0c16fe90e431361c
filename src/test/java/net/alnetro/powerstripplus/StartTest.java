/*
 * Checks under Robolectric that the activity the manifest names as launcher starts LoginActivity
 * and finishes itself, and that the login screen then shows visible username and password fields
 * and a button labelled with the login string. A polling helper runs the main looper until the
 * launcher activity's next started intent appears.
 */
package net.alnetro.powerstripplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.alnetro.powerstripplus.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Waits until the activity starts another one, running the main looper meanwhile. */
    static Intent nextStarted(Activity activity, long timeoutMillis) throws InterruptedException {
        // The deadline is wall-clock time. Each pass runs the main looper so that posted tasks,
        // such as one that starts the next activity, can run before the check, then sleeps 50 ms,
        // so 5000 ms allows about 100 checks.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Null means nothing was started before the deadline, and the caller turns that into a
        // failed assertion.
        return null;
    }

    @Test
    public void launcherShowsSplashThenLoginScreen() throws Exception {
        // The launch intent is read from the manifest's launcher entry, so the test follows
        // whichever activity is declared there instead of naming the splash class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = nextStarted(splash, 5000);
        assertNotNull("the splash screen goes on", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric only records the started intent, so the login activity is built from it
        // here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        TextView username = login.findViewById(R.id.username);
        TextView password = login.findViewById(R.id.password);
        Button loginButton = login.findViewById(R.id.login_btn);
        assertEquals(View.VISIBLE, username.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals(login.getString(R.string.login), loginButton.getText().toString());
    }
}
