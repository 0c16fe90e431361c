/*
 * Tests sharing a strip between accounts. An owner opens the shared-users screen of one strip and
 * invites an account by phone number or by a typed account name. The invitee logs in, opens the
 * invitation from its notification, and accepts or refuses it. One CloudStandIn server holds five
 * accounts and two strips for the whole class, and tests add more when they need them; the asserts
 * check each Strip's users map on the server side and the app's stored messages. Every test is
 * followed by a logout, and the login, waiting, text reading and dialog confirmation come from
 * DeviceListTest and DeviceManageTest.
 */
package net.alnetro.powerstripplus;

import static net.alnetro.powerstripplus.DeviceListTest.loginToMainScreen;
import static net.alnetro.powerstripplus.DeviceListTest.text;
import static net.alnetro.powerstripplus.DeviceListTest.waitFor;
import static net.alnetro.powerstripplus.DeviceManageTest.confirm;
import static net.alnetro.powerstripplus.DeviceManageTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import net.alnetro.powerstripplus.activity.AuthAcceptActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.notification.NotificationHelper;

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
import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudStandIn;
import standin.cloud.Strip;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * The owner of Heater, and the account that sends most invitations.
     */
    static final String OWNER = "13800000010";
    static CloudStandIn cloud;
    static Strip heater;
    static Strip lamp;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(5222, 18080);
        cloud.addAccount(OWNER, "secret10");
        // Adds 13800000011 to 13800000014, each with "secret" plus its last two digits. For
        // example, i = 11 gives "13800000011" with "secret11"; the prefix works because every i
        // has two digits.
        for (int i = 11; i <= 14; i++) {
            cloud.addAccount("138000000" + i, "secret" + i);
        }
        heater = cloud.addStrip("PS5001", "pass5001", 1001, OWNER);
        heater.name = "Heater";
        // Lamp belongs to another account, so the tests with two owners have one strip each.
        lamp = cloud.addStrip("PS5002", "pass5002", 1001, "13800000013");
        lamp.name = "Lamp";
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @After
    public void logout() {
        new DeviceListTest().logout();
    }

    /** Opens the shared users screen of the owner's only strip. */
    static MainActivity openSharing(String owner, String password, String name) throws Exception {
        MainActivity main = DeviceManageTest.openDeviceManager(owner, password, name);
        // Waits until the device screen shows version 1.0.0, so the device's info has loaded
        // before the next click.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_device_version).contains("1.0.0"));
        // Keeps this click more than half a second after the one before it.
        Thread.sleep(600);
        main.findViewById(R.id.rl_device_auth_manager).performClick();
        // The shared-users screen counts as open once a list view exists in the top fragment.
        waitFor(() -> top(main).findViewById(R.id.list) != null);
        return main;
    }

    /**
     * Unlike RegisterTest's version, this waits for the exact text of resId, so a toast with other
     * text keeps it waiting.
     */
    static void waitForToast(int resId) throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(resId);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in as the invitee and opens the invitation from its notification. */
    static AuthAcceptActivity openInvitation(String invitee, String password, int strips) throws Exception {
        // The helper keeps the notification manager of the first test's application.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        loginToMainScreen(invitee, password, strips);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only an invitation's notification opens a screen; a late notice of an earlier test may sit beside it.
        waitFor(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.contentIntent != null));
        // Takes the first notification that has a content intent. The invitation screen is built
        // from the intent saved inside its PendingIntent.
        Notification invitation = shadowOf(manager).getAllNotifications().stream().filter(n -> n.contentIntent != null)
                .findFirst().get();
        return Robolectric.buildActivity(AuthAcceptActivity.class,
                shadowOf(invitation.contentIntent).getSavedIntent()).setup().get();
    }

    /** The stored message of that type about that strip; the database outlives each test. */
    static AlarmInfo alarm(AlarmInfo.Type type, String strip) throws Exception {
        // A linear scan of every stored message. It returns the first match or null, and callers
        // poll on or assert against that result.
        for (AlarmInfo alarm : DaoFactory.getAlarmInfoDao().getAll()) {
            if (alarm.type == type && strip.equals(alarm.dev_nickname)) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void invitedAccountAcceptsAndControlsTheStrip() throws Exception {
        MainActivity owner = openSharing(OWNER, "secret10", "Heater");
        ((EditText) top(owner).findViewById(R.id.tv_num)).setText("13800000011");
        top(owner).findViewById(R.id.auth).performClick();
        confirm();
        waitForToast(R.string.auth_invite_send_success);
        logout();

        AuthAcceptActivity invitation = openInvitation("13800000011", "secret11", 0);
        String message = text(invitation.getWindow().getDecorView(), R.id.auth_msg);
        // The invitation text must name the owner, the strip's nickname and its id.
        assertTrue(message, message.contains(OWNER) && message.contains("Heater") && message.contains("PS5001"));
        invitation.findViewById(R.id.accept_auth).performClick();
        // Accepting counts as done once the server lists the invitee with 2 for Heater and the
        // local roster holds exactly one item.
        waitFor(() -> Integer.valueOf(2).equals(heater.users.get("13800000011"))
                && DaoFactory.getRosterDao().getAllItems().size() == 1);
        assertTrue(invitation.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main screen must list Heater for the invitee, and switching it on must reach the
        // server's strip.
        DeviceListTest.switchOn(main, "Heater", heater);
    }

    @Test
    public void eachOfTwoInvitationsOpensItsOwnMessage() throws Exception {
        cloud.addAccount("13800000015", "secret15");
        for (String[] owner : new String[][] {{OWNER, "secret10", "Heater"}, {"13800000013", "secret13", "Lamp"}}) {
            // Clearing toasts lets the second round wait for its own success toast. Otherwise the
            // first round's identical text would satisfy waitForToast at once.
            ShadowToast.reset();
            MainActivity main = openSharing(owner[0], owner[1], owner[2]);
            ((EditText) top(main).findViewById(R.id.tv_num)).setText("13800000015");
            top(main).findViewById(R.id.auth).performClick();
            confirm();
            waitForToast(R.string.auth_invite_send_success);
            logout();
        }
        // Reset for the same reason as in openInvitation before this login.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        loginToMainScreen("13800000015", "secret15", 0);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().stream().filter(n -> n.contentIntent != null).count() == 2);
        // Two invitations must carry different alarm_info_id extras, so each notification opens
        // its own stored message.
        assertEquals(2, shadowOf(manager).getAllNotifications().stream().filter(n -> n.contentIntent != null)
                .map(n -> shadowOf(n.contentIntent).getSavedIntent().getExtras().get("alarm_info_id")).distinct().count());
    }

    @Test
    public void invitationByTypedNumberCanBeRefused() throws Exception {
        MainActivity owner = openSharing("13800000013", "secret13", "Lamp");
        top(owner).findViewById(R.id.auth2).performClick();
        // Lets the dialog opened by auth2 show before its field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.message2)).setText("13800000014");
        confirm();
        waitForToast(R.string.auth_invite_send_success);
        logout();

        AuthAcceptActivity invitation = openInvitation("13800000014", "secret14", 0);
        invitation.findViewById(R.id.refuse_auth).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(invitation.isFinishing());
        // The refusal is stored locally at once; the half-second pause gives any server request
        // time before the strip is checked for the account.
        assertEquals(AlarmInfo.DisposeType.REFUSED, alarm(AlarmInfo.Type.AUTH_INVITE, "Lamp").disposeType);
        Thread.sleep(500);
        assertFalse(lamp.users.containsKey("13800000014"));
    }

    @Test
    public void ownerListsSharedUsersAndRevokesOneWhoLosesTheStrip() throws Exception {
        // Kettle starts on the server with two users already. 13800000014 logs in once while it
        // still shares the strip and sees one strip there.
        Strip kettle = cloud.addStrip("PS5003", "pass5003", 1001, "13800000012");
        kettle.name = "Kettle";
        kettle.users.put("13800000011", 2);
        kettle.users.put("13800000014", 3);
        loginToMainScreen("13800000014", "secret14", 1);
        logout();

        MainActivity owner = openSharing("13800000012", "secret12", "Kettle");
        ListView list = top(owner).findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2);
        // Row 1 is the account to be revoked. After the revoke, row 0 must hold the remaining
        // 13800000011.
        assertEquals("13800000014", text(list.getAdapter().getView(1, null, list), R.id.tv_num));
        // Clicks the row at position 1, with id 1, which asks for confirmation before revoking.
        list.performItemClick(null, 1, 1);
        confirm();
        waitForToast(R.string.cancel_auth_success);
        waitFor(() -> list.getCount() == 1 && !kettle.users.containsKey("13800000014"));
        assertEquals("13800000011", text(list.getAdapter().getView(0, null, list), R.id.tv_num));
        logout();

        loginToMainScreen("13800000014", "secret14", 0);
        // On its next login, the revoked account sees no strips and must store an AUTH_CANCEL
        // message for Kettle.
        waitFor(() -> alarm(AlarmInfo.Type.AUTH_CANCEL, "Kettle") != null);
    }

    @Test
    public void malformedOrMissingNumbersAreRefusedWithTheirMessage() throws Exception {
        MainActivity owner = openSharing(OWNER, "secret10", "Heater");
        EditText number = top(owner).findViewById(R.id.tv_num);
        top(owner).findViewById(R.id.auth).performClick();
        // The empty field is refused at once with the missing-number message; "2380000001" is then
        // refused with the wrong-format message.
        assertEquals(owner.getString(R.string.plz_input_phone), ShadowToast.getTextOfLatestToast());
        number.setText("2380000001");
        top(owner).findViewById(R.id.auth).performClick();
        assertEquals(owner.getString(R.string.wrong_format_phone), ShadowToast.getTextOfLatestToast());

        top(owner).findViewById(R.id.auth2).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.message2)).setText("0123");
        confirm();
        assertEquals(owner.getString(R.string.wrong_format_account), ShadowToast.getTextOfLatestToast());
    }
}
