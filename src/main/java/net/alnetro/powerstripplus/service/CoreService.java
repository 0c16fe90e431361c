/*
 * Background service that turns SDK events into database rows and notifications. onCreate
 * registers it for roster changes, login results, CWMP informs, invites and authorization
 * cancellations, and onDestroy removes those same listeners. Roster changes run as tasks on one
 * single-thread executor, so they apply in arrival order, and each task first waits for the app
 * user to be logged in. Each start command queues a login-recovery run on a second single-thread
 * executor. Static fields carry a device queued for subscription across a login, and a screen-lock
 * flag set by a scheduled timer.
 */
package net.alnetro.powerstripplus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform;
import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.notification.NotificationHelper;
import net.alnetro.powerstripplus.bean.AlarmInfo;
import net.alnetro.powerstripplus.bean.BLELossDistance;
import net.alnetro.powerstripplus.bean.DeviceInfoDB;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.db.dao.DaoFactory;
import net.alnetro.powerstripplus.utils.AppSettings;

import org.jivesoftware.smack.util.StringUtils;

public class CoreService extends Service implements RosterItemsListener {

    static LinkusLogger logger = LinkusLogger.getLogger(CoreService.class.getSimpleName());
    /**
     * Set by LoginSuccessListener to the LID of a device subscribed right after login. Storing a
     * new roster item with this LID clears it.
     */
    public static String pendingLid = null;
    /**
     * Device waiting to be subscribed after the next successful login. LoginSuccessListener nulls
     * it once the subscribe call succeeds.
     */
    public static DeviceQrInfo pendingDeviceQrInfo = null;
    // 终端号－路损距离
    private static HashMap<String, BLELossDistance> bleLossDistances = new HashMap<>();

    /**
     * Atomic because the scheduler thread writes it and other threads read it through
     * isScreenLocked.
     */
    private static AtomicBoolean screenLocked = new AtomicBoolean(false);
    /**
     * A single thread that runs ScreenLockRunnable when the auto-lock delay ends.
     */
    private static final ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Non-null only while a lock countdown is pending. scheduleLock checks this so it never
     * schedules a second countdown.
     */
    private ScheduledFuture<?> lockTimer;

    /**
     * Both executors are static so they outlive a service instance. Each is recreated lazily when
     * it is null or has been shut down.
     */
    private static ExecutorService recoverExecutor;
    private static ExecutorService rosterExecutor;

    private static Set<String> knownLids = new HashSet<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.i("CoreService onCreate....");
        ManagerFactory.getRosterManager().addRosterItemsListener(this);
        ManagerFactory.getConnectionManager().addLoginSuccessListener(loginSuccessListener);
        ManagerFactory.getConnectionManager().addLoginErrorListener(loginErrorListener);

        if (MyApplication.getInstance() == null) {
            MyApplication.setInstance((MyApplication) getApplication());
        }

        ManagerFactory.getDeviceManager().addCwmprpcIQListener(cwmprpcListener);
        ManagerFactory.getDeviceManager().addInviteControlDeviceListener(inviteListener);
        ManagerFactory.getDeviceManager().addCancelledAuthListener(cancelledAuthListener);

        // A login made before the service existed delivered its roster to no listener; fetch it again.
        if (ManagerFactory.getConnectionManager().isLogin()) {
            // The reload runs on the roster executor, which keeps it off the main thread where
            // onCreate runs.
            submitRosterTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        ManagerFactory.getRosterManager().reloadRoster();
                    } catch (LinkusException e) {
                        logger.e(e);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        logger.i("CoreService onDestory...");
        super.onDestroy();
        // Only the recovery executor is stopped here. The roster executor keeps running until
        // shutdownRosterExecutor is called.
        shutdownRecoverExecutor();
        ManagerFactory.getRosterManager().removeRosterItemsListener(this);
        ManagerFactory.getConnectionManager().removeLoginSuccessListener(loginSuccessListener);
        ManagerFactory.getConnectionManager().removeLoginErrorListener(loginErrorListener);

        ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcListener);
        ManagerFactory.getDeviceManager().removeInviteControlDeviceListener(inviteListener);
        ManagerFactory.getDeviceManager().removeCancelledAuthListener(cancelledAuthListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.i("CoreService onStartCommand.......");
        // Every start command queues another recovery run. The single thread runs queued runs one
        // after another.
        startRecoverLogin(this);
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startRecoverLogin(Context context) {
        Runnable runnable = new RecoverLoginRunnable(context);
        // A new executor is needed after shutdownNow, for example after RecoverLoginRunnable shuts
        // it down on a wrong password.
        if (recoverExecutor == null || recoverExecutor.isShutdown()) {
            recoverExecutor = Executors.newFixedThreadPool(1);
        }
        recoverExecutor.execute(runnable);
    }

    public static void shutdownRecoverExecutor() {
        // shutdownNow interrupts the running attempt and discards any queued ones.
        if (recoverExecutor != null)
            recoverExecutor.shutdownNow();
    }

    private SuccessListener<CwmprpcIQ> cwmprpcListener = new CwmprpcListener(this);

    /**
     * An Alarm inform is stored and shown as an alarm notification that carries its row id. A
     * Notice inform is not stored and is shown as a new-file notification. Any other reason, or a
     * missing inform, is ignored.
     */
    public void handleInform(CwmprpcIQ iq) {
        if (iq.inform != null && iq.inform.reason == Inform.Reason.Alarm) {
            AlarmInfo alarmInfo = new AlarmInfo(AlarmInfo.Type.ALARM);
            // The resource part is dropped, so the bare address can be used as a roster LID in
            // getItemByLid.
            alarmInfo.device_jid = StringUtils.parseBareAddress(iq.getFrom());
            if (!TextUtils.isEmpty(iq.inform.alarm.text)) {
                // The text arrives as Base64-encoded UTF-8. When it is empty, alarmInfo.text is
                // left unset.
                alarmInfo.text = StringUtils.decodeBase64UTF8(iq.inform.alarm.text);
            }
            // The inform time is in seconds and is stored in milliseconds, so 5 becomes 5000.
            alarmInfo.time = iq.inform.alarm.time * 1000L;
            alarmInfo.path = iq.inform.alarm.path;
            Uri result = DaoFactory.getAlarmInfoDao().insert(alarmInfo);
            try {
                // The row id is the last segment of the returned content URI. If parsing fails,
                // the error is logged and _id keeps its default.
                alarmInfo._id = ContentUris.parseId(result);
            } catch (Exception e) {
                logger.e(e);
            }
            RosterItemDB rosterItemDB = DaoFactory.getRosterDao().getItemByLid(alarmInfo.device_jid);
            // When the device is not in the stored roster, the part of the sender JID before '@'
            // is used as its name.
            String pdn = rosterItemDB == null ? StringUtils.parseName(iq.getFrom()) : rosterItemDB.displayName;
            NotificationHelper.getInstance().showAlarmNotification(getApplicationContext(), alarmInfo, pdn);
        } else if (iq.inform != null && iq.inform.reason == Inform.Reason.Notice) {
            AlarmInfo alarmInfo = new AlarmInfo(AlarmInfo.Type.ALARM);
            alarmInfo.device_jid = StringUtils.parseBareAddress(iq.getFrom());
            if (!TextUtils.isEmpty(iq.inform.notice.text)) {
                alarmInfo.text = StringUtils.decodeBase64UTF8(iq.inform.notice.text);
            }
            alarmInfo.time = iq.inform.notice.time * 1000L;
            RosterItemDB rosterItemDB = DaoFactory.getRosterDao().getItemByLid(alarmInfo.device_jid);
            String pdn = rosterItemDB == null ? StringUtils.parseName(iq.getFrom()) : rosterItemDB.displayName;
            NotificationHelper.getInstance().showNewFileNotification(getApplicationContext(), alarmInfo, pdn);
        }
    }

    private SuccessListener<String> loginSuccessListener = new LoginSuccessListener(this);
    private ErrorListener loginErrorListener = new LoginErrorListener(this);

    /**
     * A no-argument Handler binds to the looper of the thread that builds it, which is the main
     * thread for a service. Runnables posted by LoginErrorListener therefore run there.
     */
    Handler handler = new Handler();
    private InviteControlDeviceListener inviteListener = new InviteListener(this);
    private CancelledAuthListener cancelledAuthListener = new AuthCancelListener(this);

    /**
     * True at creation and set back to true on each login. AddRosterItemsRunnable clears it after
     * the first batch so the stale-item purge runs only once per login.
     */
    boolean initialSyncDone = true;

    //-----------------------针对条目的处理----------------------------
    //---------------------------start-----------------------------------
    @Override
    public void rosterItemAdded(ArrayList<RosterItem> entries) {
        logger.i("entriesAdded。。。。。。");
        // Added and updated items take the same path, because storeRosterItem inserts new LIDs and
        // replaces known ones.
        addRosterItems(entries);
    }

    @Override
    public void rosterItemUpdated(ArrayList<RosterItem> entries) {
        addRosterItems(entries);
    }

    @Override
    public void rosterItemRemoved(ArrayList<RosterItem> entries) {
        logger.i("entriesDeleted。。。。。。");
        // Removals go on the same executor as adds, so they apply after any earlier add of the
        // same item.
        submitRosterTask(new RemoveRosterItemsRunnable(this, entries));
    }

    @Override
    public void presenceChange(RosterItem item) {
        updatePresence(item);
    }

    protected void updatePresence(RosterItem item) {
        logger.i(item.LID + "  Presence: " + item.presenceType + " " + item.presenceStatus);
        submitRosterTask(new PresenceUpdateRunnable(this, item));
    }

    protected void addRosterItem(RosterItem item) {
        submitRosterTask(new AddRosterItemRunnable(this, item));
    }

    protected void addRosterItems(ArrayList<RosterItem> items) {
        submitRosterTask(new AddRosterItemsRunnable(this, items));
    }

    protected void deleteRosterItem(RosterItem item) {
        submitRosterTask(new DeleteRosterItemRunnable(this, item));
    }

    /**
     * With one worker thread, tasks run strictly in submission order and never overlap on the
     * roster table.
     */
    private void submitRosterTask(Runnable task) {
        if (rosterExecutor == null || rosterExecutor.isShutdown()) {
            rosterExecutor = Executors.newFixedThreadPool(1);
        }
        rosterExecutor.submit(task);
    }

    public static void shutdownRosterExecutor() {
        // shutdownNow interrupts the running task, whose sleep in waitForUserInit then throws and
        // is logged, and drops the queued tasks.
        if (rosterExecutor != null)
            rosterExecutor.shutdownNow();
    }


    // Waits up to 10 seconds for the user to be initialised
    protected boolean waitForUserInit() throws InterruptedException {
        // Returns true at once when a user is logged in. Otherwise it sleeps one second between
        // checks and returns false after the tenth sleep without checking again. An interrupt
        // propagates to the calling runnable.
        boolean result = false;
        int count = 0;
        while (!MyApplication.isUserLogined()) {
            logger.i("waitUserInit ... 1s");
            Thread.sleep(1000);
            if (++count == 10) {
                return result;
            } else {
                continue;
            }
        }
        result = true;
        return result;
    }

    /**
     * Converts the SDK item to a database row and keeps only devices the app supports. A new LID
     * is inserted, and it may complete a pending post-login subscription. A known LID is replaced
     * in place.
     */
    protected void storeRosterItem(RosterItem rosterItem) throws LinkusException, SQLException {
        final RosterItemDB item = new RosterItemDB(rosterItem);
        if (item.isAppSupportDevice() && item != null) {
            RosterItemDB oldDBItem = DaoFactory.getRosterDao().getItemByLid(item.LID);
            // Gives the stored row an auth value even when the roster item carries none: 2 for BLE
            // devices and 3 for all others.
            if (item.getAuth() == null) {
                if (item.isBLEDevice()) {
                    item.auth = 2;
                } else {
                    item.auth = 3;
                }
            }
            if (oldDBItem == null) {
                DaoFactory.getRosterDao().insertItem(item);
                resumePendingDevice(item.LID);
            } else {
                // For BLE devices, the name, displayName and compareSpell already in the database
                // are kept, so a roster update does not overwrite the stored names.
                if (item.isBLEDevice()) {
                    item.name = oldDBItem.name;
                    item.displayName = oldDBItem.displayName;
                    item.compareSpell = oldDBItem.compareSpell;
                }
                DaoFactory.getRosterDao().replaceItem(item);
            }
        }
    }

    /**
     * Subscribes the device through its stored QR info only when a device record with a non-empty
     * qrcode exists for the LID. Otherwise it logs a warning.
     */
    private void subscribeIfQrPresent(RosterItem item) {
        DeviceInfoDB deviceInfo = DaoFactory.getDeviceDao().getDevice(item.LID);
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.qrcode)) {
            logger.i("to subscribe device: ");
            ManagerFactory.getDeviceManager().subscribeLocalDevice(deviceInfo.getDeviceQrInfo());
        } else {
            logger.w("\u4e8c\u7ef4\u7801\u4e0d\u5b58\u5728\uff01");
        }
    }


    //-----------------------针对条目的处理-----------------------------
    //---------------------------end-----------------------------------


    private void resumePendingDevice(String lid) {
        // Clears pendingLid the first time the device subscribed after login is inserted, so later
        // inserts no longer match it.
        if (!TextUtils.isEmpty(pendingLid) && pendingLid.equals(lid)) {
            completePending(pendingLid);
            pendingLid = null;
        }
    }

    private void completePending(String lid) {
    }



    /**
     * LoginSuccessListener sets this to true, and it is not cleared in the code shown.
     */
    boolean loggedIn = false;

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * Listens for screen on, screen off and user-present broadcasts, which drive the auto-lock
     * timer.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Screen off while a user is logged in starts the lock countdown. The user-present broadcast
     * after unlocking cancels it. Screen on changes nothing.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                if (MyApplication.isUserLogined())
                    scheduleLock();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                cancelLock();
            }
        }

    }

    public static boolean isScreenLocked() {
        return screenLocked.get();
    }

    public static void setScreenLocked(boolean b) {
        screenLocked.set(b);
    }

    private ScreenReceiver screenReceiver = new ScreenReceiver();

    /**
     * Synchronized so two screen-off events cannot both see a null timer and schedule twice. The
     * delay from settings is in minutes, so a setting of 5 fires the lock 5 minutes after screen
     * off.
     */
    private synchronized void scheduleLock() {
        if (lockTimer == null)
            lockTimer = scheduler.schedule(new ScreenLockRunnable(this), AppSettings.getInstance().getAutolockDelay(), TimeUnit.MINUTES);
    }


    /**
     * cancel(true) interrupts the lock task if it is running. Nulling the field lets the next
     * screen-off schedule a new countdown. ScreenLockRunnable also calls this after it fires.
     */
    final void cancelLock() {
        if (lockTimer != null) {
            lockTimer.cancel(true);
            lockTimer = null;
        }
    }

}
