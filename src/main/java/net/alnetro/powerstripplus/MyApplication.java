package net.alnetro.powerstripplus;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.helper.app.ActivityStack;
import net.alnetro.linkus.helper.download.DownloadController;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.http.HttpManager;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.powerstripplus.bean.RosterItemDB;
import net.alnetro.powerstripplus.bean.User;
import net.alnetro.powerstripplus.events.ConnectionStateEvent;
import net.alnetro.powerstripplus.service.CoreService;
import net.alnetro.powerstripplus.utils.AppSettings;

/**
 * The application: sets the SDK going, holds the logged-in user and the screens' shared state.
 */
public class MyApplication extends Application {

    /**
     * The cloud to reach, as "host|baseUrl" in this system property; empty or absent keeps the
     * SDK's own hosts.
     */
    public static final String ENVIRONMENT_PROPERTY = "cloud.environment";

    public static boolean debugMode = false;

    public static Activity currentActivity;

    public static Fragment currentFragment;

    private static MyApplication instance;

    private static Handler handler;

    private static String uid;

    private final ViewHelper viewHelper = new ViewHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the main-thread handler exists before anything below can post.
        setInstance(this);
        String environment = System.getProperty(ENVIRONMENT_PROPERTY, "");
        if (environment.length() > 0) {
            // The limit -1 keeps empty parts: "host|" gives an empty base URL, and "host|base|url"
            // also replaces the config URL.
            String[] parts = environment.split("\\|", -1);
            // With no second part the base URL is empty.
            ManagerFactory.setEnvironment(parts[0], parts.length > 1 ? parts[1] : "");
            if (parts.length > 2 && parts[2].length() > 0) {
                HttpManager.CONFIG_URL = parts[2];
            }
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ManagerFactory.init(this, getFilesDir(), debugMode);
        DownloadController.getInstance().init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setInstance(MyApplication application) {
        instance = application;
        if (handler == null) {
            // Created only once and on the main looper, whichever thread sets the instance.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        // setInstance must have run first; until then the handler is null.
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    /** The stored user; an empty user when nobody logged in yet. */
    public static User getCurrentUser() {
        return AppSettings.getInstance().getCurrentUser();
    }

    /** A user is logged in from saving after a login until logging out. */
    public static boolean isUserLogined() {
        User user = getCurrentUser();
        // exitLogin marks a saved user as logged out while the username and password stay stored.
        return user.username != null && user.password != null && !user.exitLogin;
    }

    /** The logged-in user as a roster item. */
    public static RosterItemDB getCurrentRosterItem() {
        return getCurrentUser().toRosterItemDB();
    }

    /** The LID of the device the main screen shows. */
    public static String getUid() {
        return uid;
    }

    public static void setUid(String lid) {
        uid = lid;
    }

    public static boolean isCurrentActivity(Activity activity) {
        // A null activity never matches, even while currentActivity is null.
        return activity != null && activity == currentActivity;
    }

    public ViewHelper getViewHelper() {
        return viewHelper;
    }

    /**
     * Ends the session: the user is stored as logged out with the error that caused it (null for
     * a plain logout) and the connection is closed.
     */
    public void logout(LinkusException e) {
        User user = getCurrentUser();
        user.exitLogin = true;
        user.logoutErrorCode = e == null ? 0 : e.getCode();
        user.logoutErrorMsg = e == null ? null : e.getMessage();
        // Saved before the connection closes, so the stored state already shows logged out.
        AppSettings.getInstance().saveUser(user);
        ManagerFactory.getConnectionManager().closeConnectionAndInvoke(null);
    }

    /** Closes every screen and stops the service. */
    public void exitApp() {
        ActivityStack.getInstance().finishAll();
        stopService(new Intent(this, CoreService.class));
    }

    /** Tells the screens about logins. */
    public static class ViewHelper {

        /** A login connects the screens again. */
        public void onLogin(String uid) {
            // The uid is not used; every login posts the same connected event.
            EventBus.getDefault().post(new ConnectionStateEvent(true));
        }
    }
}
