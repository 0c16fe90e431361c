/*
 * Checks the login screen against a CloudStandIn server started once for the whole class with a
 * single account. typeLogin builds a fresh LoginActivity, fills both fields and clicks login, then
 * returns at once. Each test then follows the screen started next through StartTest.nextStarted,
 * or checks MyApplication's login flag, the ConnectionManager session and the latest toast. The
 * two refusing tests call logout(null) first so that no earlier login is in place. The kickout
 * test also logs in a second XMPP client with the same account.
 */
package net.alnetro.powerstripplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.activity.SplashActivity;
import net.alnetro.powerstripplus.service.CoreService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Shared by every test: it is started before the first test and stopped after the last.
     */
    static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount("13800000001", "secret1");
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    /**
     * Returns the activity right after the click, without waiting, so callers decide what to wait
     * for: the next screen or a toast.
     */
    static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void loginOpensMainScreenWithTheSessionOfTheCloud() throws Exception {
        LoginActivity login = typeLogin("13800000001", "secret1");
        // The longest limit of this class, since this login goes through the server before the
        // main screen is started.
        Intent next = StartTest.nextStarted(login, 10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApplication.isUserLogined());
        assertEquals("13800000001", ManagerFactory.getConnectionManager().getUid());
        // The session must hold the token the server issued for this account, and the typed
        // password is kept beside it.
        assertEquals(cloud.token("13800000001"), ManagerFactory.getConnectionManager().getToken());
        assertEquals("secret1", ManagerFactory.getConnectionManager().getPassword());
    }

    @Test
    public void savedLoginGoesFromSplashToMainScreen() throws Exception {
        // A first login stores the account, so a new SplashActivity goes on to the main screen
        // with nothing typed.
        StartTest.nextStarted(typeLogin("13800000001", "secret1"), 10000);
        Intent next = StartTest.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void kickoutByAnotherLoginReturnsToLoginScreenWithItsMessage() throws Exception {
        StartTest.nextStarted(typeLogin("13800000001", "secret1"), 10000);
        // The app is in the background, so the kickout logs out without a screen of its own.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        // CoreService is created directly, because nothing in this test starts it through Android.
        Robolectric.buildService(CoreService.class).create();
        // A second client logs in with the same account and password under another resource,
        // "OtherPhone", while the app's session is still open.
        XMPPConnection otherPhone = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, CloudStandIn.DOMAIN));
        otherPhone.connect();
        otherPhone.login("13800000001", "secret1", "OtherPhone");
        // Polls up to 100 times at 50 ms, about five seconds, and stops early once the flag drops;
        // the assert below reports a timeout.
        for (int i = 0; i < 100 && MyApplication.isUserLogined(); i++) {
            Thread.sleep(50);
        }
        assertFalse(MyApplication.isUserLogined());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user logged in, the main screen starts the login screen. The intent it sends is
        // then used to build that screen, which must show the kickout message as a toast.
        Intent back = StartTest.nextStarted(main, 3000);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, back).setup();
        assertEquals(main.getString(R.string.error_kickout), ShadowToast.getTextOfLatestToast());
        otherPhone.disconnect();
    }

    @Test
    public void emptyPasswordIsRefusedBeforeConnecting() throws Exception {
        // Clears any session an earlier test left, so the login screen checks the input instead of
        // being skipped.
        MyApplication.getInstance().logout(null);
        LoginActivity login = typeLogin("13800000001", "");
        assertEquals(login.getString(R.string.plz_input_password), ShadowToast.getTextOfLatestToast());
        // A null here means no next screen was started within 500, so the empty password was
        // refused by the screen itself.
        assertEquals(null, StartTest.nextStarted(login, 500));
    }

    @Test
    public void wrongPasswordStaysOnLoginScreenWithItsMessage() throws Exception {
        MyApplication.getInstance().logout(null);
        LoginActivity login = typeLogin("13800000001", "wrong");
        // Gives the server's rejection time to arrive before the flag and the toast are checked.
        assertEquals(null, StartTest.nextStarted(login, 3000));
        assertFalse(MyApplication.isUserLogined());
        assertEquals(login.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
    }
}
