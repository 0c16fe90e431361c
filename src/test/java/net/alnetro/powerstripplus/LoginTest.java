package net.alnetro.powerstripplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
        Intent next = StartTest.nextStarted(login, 10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApplication.isUserLogined());
        assertEquals("13800000001", ManagerFactory.getConnectionManager().getUid());
        assertEquals(cloud.token("13800000001"), ManagerFactory.getConnectionManager().getToken());
        assertEquals("secret1", ManagerFactory.getConnectionManager().getPassword());
    }

    @Test
    public void wrongPasswordStaysOnLoginScreenWithItsMessage() throws Exception {
        MyApplication.getInstance().logout(null);
        LoginActivity login = typeLogin("13800000001", "wrong");
        assertEquals(null, StartTest.nextStarted(login, 3000));
        assertFalse(MyApplication.isUserLogined());
        assertEquals(login.getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
    }
}
