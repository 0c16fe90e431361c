/*
 * Keeps app state in one private SharedPreferences file, storing objects as JSON through GsonUtils
 * and parsing them again on each read, except device types, which stay in memory after the first
 * read. A single lazily created instance, tied to the application context, serves the whole app.
 * Every write uses commit, so a setter returns only after the value is written. saveUser also
 * notifies the registered user listeners.
 */
package net.alnetro.powerstripplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.helper.GsonUtils;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.bean.DeviceType;
import net.alnetro.powerstripplus.bean.User;

/**
 * The app's stored settings: the current user, the device types, the update offer and the
 * Wi-Fi passwords, kept as JSON in shared preferences.
 */
public class AppSettings {

    private static final String PREFS = "app_settings";
    private static final String KEY_USER = "current_user";
    private static final String KEY_LOGINED_USERS = "logined_users";
    private static final String KEY_DEVICE_TYPES = "device_types";
    private static final String KEY_APK_VERSION = "apk_version";
    private static final String KEY_LAST_DEVICE_LID = "last_device_lid";
    private static final String KEY_LAST_DEVICE_NAME = "last_device_name";
    private static final String KEY_WIFI_PREFIX = "wifi_pwd_";
    private static final String KEY_AUTOLOCK_DELAY = "autolock_delay";
    /** Minutes without use before the screen counts as locked. */
    private static final int DEFAULT_AUTOLOCK_DELAY = 5;

    /**
     * Created on the first getInstance call; the synchronized getter makes concurrent first calls
     * share one instance.
     */
    private static AppSettings instance;

    private final SharedPreferences prefs;
    /**
     * Copy-on-write lets a listener add or remove listeners while saveUser walks the list, without
     * ConcurrentModificationException.
     */
    private final List<SuccessListener<User>> userListeners = new CopyOnWriteArrayList<SuccessListener<User>>();
    /**
     * In-memory copy of the stored types: null until loaded or saved, and read and written only
     * inside the synchronized methods.
     */
    private ArrayList<DeviceType> deviceTypes;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            // Built with the application context, so the instance holds no activity.
            instance = new AppSettings(MyApplication.getInstance());
        }
        return instance;
    }

    /** The stored user, or an empty one when nobody logged in yet. */
    public User getCurrentUser() {
        String json = prefs.getString(KEY_USER, null);
        // Each call parses a new object, so changes to the returned user are not stored until
        // saveUser is called.
        return json == null ? new User() : GsonUtils.fromJson(json, User.class);
    }

    /** Stores the user and tells the user listeners. */
    public void saveUser(User user) {
        // Listeners run on the calling thread, after the write has finished.
        prefs.edit().putString(KEY_USER, GsonUtils.toJson(user)).commit();
        for (SuccessListener<User> l : userListeners) {
            l.onSuccess(user);
        }
    }

    public void addUserListener(SuccessListener<User> listener) {
        userListeners.add(listener);
    }

    public void removeUserListener(SuccessListener<User> listener) {
        userListeners.remove(listener);
    }

    /** Keeps the accounts that logged in on this phone, one entry per user name. */
    public void addLoginedUser(User user) {
        String json = prefs.getString(KEY_LOGINED_USERS, null);
        ArrayList<User> users = json == null ? new ArrayList<User>()
                : (ArrayList<User>) GsonUtils.fromJsonWithType(json, new TypeToken<ArrayList<User>>() { }.getType());
        // Walking backwards keeps the indexes of unvisited entries valid while entries are
        // removed, so every duplicate goes. A user whose name is null matches nothing, and stored
        // entries with a null name stay.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).username != null && users.get(i).username.equals(user.username)) {
                users.remove(i);
            }
        }
        // The newest login goes first. Example: stored [a, b, c], adding b gives [b, a, c].
        users.add(0, user);
        prefs.edit().putString(KEY_LOGINED_USERS, GsonUtils.toJson(users)).commit();
    }

    /** Null until types were saved once. */
    public synchronized ArrayList<DeviceType> getDeviceTypes() {
        // Preferences are read only while the cache is null; after that every caller gets the same
        // list object, so a caller's change to it shows up in the cache.
        if (deviceTypes == null) {
            String json = prefs.getString(KEY_DEVICE_TYPES, null);
            if (json != null) {
                deviceTypes = (ArrayList<DeviceType>) GsonUtils.fromJsonWithType(json,
                        new TypeToken<ArrayList<DeviceType>>() { }.getType());
            }
        }
        return deviceTypes;
    }

    public synchronized void saveDeviceTypes(ArrayList<DeviceType> types) {
        // The cache is replaced before the write, both under the instance lock.
        deviceTypes = types;
        prefs.edit().putString(KEY_DEVICE_TYPES, GsonUtils.toJson(types)).commit();
    }

    public DeviceType getDeviceType(int type) {
        ArrayList<DeviceType> types = getDeviceTypes();
        if (types != null) {
            for (DeviceType deviceType : types) {
                // The first type whose device_type matches wins; the result is null when no types
                // are stored or none matches.
                if (deviceType.device_type == type) {
                    return deviceType;
                }
            }
        }
        return null;
    }

    public ApkVersionInfo getApkVersionInfo() {
        String json = prefs.getString(KEY_APK_VERSION, null);
        // Null when nothing is stored, including after clearApkVersionInfo.
        return json == null ? null : GsonUtils.fromJson(json, ApkVersionInfo.class);
    }

    public void saveApkVersionInfo(ApkVersionInfo info) {
        prefs.edit().putString(KEY_APK_VERSION, GsonUtils.toJson(info)).commit();
    }

    public void clearApkVersionInfo() {
        prefs.edit().remove(KEY_APK_VERSION).commit();
    }

    public void setLastDeviceLid(String lid) {
        prefs.edit().putString(KEY_LAST_DEVICE_LID, lid).commit();
    }

    public void setLastDeviceName(String name) {
        prefs.edit().putString(KEY_LAST_DEVICE_NAME, name).commit();
    }

    public String getHomeWiFiPwd(String ssid) {
        // Each network has its own key, the prefix followed by the SSID; the result is null for a
        // network never saved.
        return prefs.getString(KEY_WIFI_PREFIX + ssid, null);
    }

    public void setHomeWiFiPwd(String ssid, String password) {
        prefs.edit().putString(KEY_WIFI_PREFIX + ssid, password).commit();
    }

    public int getAutolockDelay() {
        // Returns 5 when nothing is stored under the key.
        return prefs.getInt(KEY_AUTOLOCK_DELAY, DEFAULT_AUTOLOCK_DELAY);
    }
}
