/*
 * Drives registration and password reset through the fragments that LoginActivity stacks on
 * itself, against a CloudStandIn server started once for the class. Each flow clicks a button on
 * the login screen. requestCode then fills the first fragment's number, confirms the SMS dialog
 * and polls the server for the code it issued. The test finds the detail fragment by its tag,
 * types the code and a password, and waits for a toast. The successful flows finish with a normal
 * LoginTest.typeLogin using the new password, and every test uses its own phone number on the
 * shared server.
 */
package net.alnetro.powerstripplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /** The view of the named fragment on top of the login screen. */
    static View fragmentView(LoginActivity activity, String fragment) {
        // Idling the main looper first runs pending fragment transactions, so a fragment added by
        // the last click can be found by its tag. The assert's message is the tag itself, naming
        // the fragment that is missing.
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(fragment);
        assertNotNull(fragment, f);
        return f.getView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Enters the number, confirms the SMS dialog and waits until the stand-in issued the code. */
    static String requestCode(LoginActivity login, String fragment, String mobile) throws Exception {
        View step = fragmentView(login, fragment);
        type(step, R.id.username, mobile);
        step.findViewById(R.id.login_btn).performClick();
        // Confirming the dialog sends the request; the server holds a code for the number only
        // after this.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        // Polls up to 100 times at 50 ms. It returns null if no code was issued in that time,
        // which registerThenLogIn asserts against.
        for (int i = 0; i < 100 && cloud.smsCode(mobile) == null; i++) {
            Thread.sleep(50);
        }
        return cloud.smsCode(mobile);
    }

    /**
     * Stops at the first toast of any text, so callers must still compare the text. Each round
     * idles the main looper so that a result posted back to it can show its toast. After about
     * five seconds it returns without failing, and the assert that follows reports the miss.
     */
    static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    static LoginActivity loginScreen() {
        // A fresh login screen built with an empty Intent, the same way LoginTest.typeLogin builds
        // it.
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register_btn).performClick();
        String code = requestCode(login, "RegisterFragment", "13900000002");
        assertNotNull(code);

        View detail = fragmentView(login, "RegisterDetailFragment");
        type(detail, R.id.sms_code, code);
        type(detail, R.id.password, "newpass1");
        detail.findViewById(R.id.submit).performClick();
        waitForToast();
        assertEquals(login.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

        // The new account must work with the ordinary login at once and reach the main screen.
        Intent next = StartTest.nextStarted(LoginTest.typeLogin("13900000002", "newpass1"), 10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        // A reset needs an account that already exists, so it is added to the server before the
        // flow starts.
        cloud.addAccount("13900000003", "oldpass1");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.find_pass_btn).performClick();
        String code = requestCode(login, "ResetPsdFragment", "13900000003");

        View detail = fragmentView(login, "ResetPsdDetailFragment");
        type(detail, R.id.sms_code, code);
        type(detail, R.id.new_password, "newpass2");
        type(detail, R.id.re_password, "newpass2");
        Thread.sleep(600); // clicks closer than half a second to the last one are dropped
        detail.findViewById(R.id.submit).performClick();
        waitForToast();
        assertEquals(login.getString(R.string.reset_password_succ), ShadowToast.getTextOfLatestToast());

        Intent next = StartTest.nextStarted(LoginTest.typeLogin("13900000003", "newpass2"), 10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsTheCloudsError() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register_btn).performClick();
        requestCode(login, "RegisterFragment", "13900000004");
        View detail = fragmentView(login, "RegisterDetailFragment");
        // A code that differs from the one issued, so the submit must fail on the server.
        type(detail, R.id.sms_code, "000000x");
        type(detail, R.id.password, "newpass1");
        detail.findViewById(R.id.submit).performClick();
        waitForToast();
        // The text comes from the server's reply rather than a string resource of the app, so it
        // is compared as a literal.
        assertEquals("Wrong SMS code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedNumberIsRefused() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.register_btn).performClick();
        View step = fragmentView(login, "RegisterFragment");
        // A five-digit number fails the phone format check. The toast is read right after the
        // click, so the refusal happens before any dialog or request.
        type(step, R.id.username, "12345");
        step.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.wrong_format_phone), ShadowToast.getTextOfLatestToast());
    }
}
