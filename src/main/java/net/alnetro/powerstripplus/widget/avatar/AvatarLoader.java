/*
 * Shows a roster item's avatar in an ImageView, or loads it as a Bitmap, through the shared
 * ImageLoader. Entries with devicetype 0 are users and use only their avatar URL. Other entries
 * try the URL first; when it is empty or its load fails, they look up the device type in
 * AppSettings and show its icon, or the default icon when none is set. These fallback steps are
 * posted to one Handler owned by the singleton.
 */
package net.alnetro.powerstripplus.widget.avatar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.bean.DeviceType;
import net.alnetro.powerstripplus.utils.AppSettings;

/**
 * 头像加载工具类
 *
 */
public class AvatarLoader {
    /**
     * Volatile so that, under double-checked locking, a thread that sees a non-null value also
     * sees the fully built object.
     */
    private static volatile AvatarLoader instance;

    private AvatarLoader() {
    }

    /**
     * 获取单例
     */
    public static AvatarLoader getInstance() {
        if (instance == null) {
            synchronized (AvatarLoader.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) instance = new AvatarLoader();
            }
        }
        return instance;
    }

    public boolean displayAvatar(RosterItem item, ImageView view) {
        // A devicetype of 0 marks a user entry, which gets the user avatar options and no
        // device-icon fallback; without a URL it reports that nothing was shown.
        if (item.devicetype == 0){
            displayAvatarUrl(item.avatarUrl, view);
            return !TextUtils.isEmpty(item.avatarUrl);
        }else {
            loadAvatar(item, view);
            return true;
        }
    }

    /**
     * 设置一张用户头像
     */
    public void displayAvatarUrl(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view, ImageOptions.userAvatarOptions());
    }

    /**
     * 按照优先级顺序加载头像：<br>
     * 1、远程URL（若无URL或图片载入失败，继续加载）<br>
     * 2、设备类型对应的图标（若无对应的类型或未设置图标，继续加载）<br>
     * 3、默认图标<br>
     */
    public void loadAvatar(RosterItem item, ImageView view) {
        if (TextUtils.isEmpty(item.avatarUrl)) {
            //远程URL为空，显示本地头像
            showDeviceIcon(item, view);
        } else {
            // On failure the listener calls showDeviceIcon; the device-icon options show the
            // default icon while the URL loads.
            ImageLoader.getInstance().displayImage(item.avatarUrl, view, ImageOptions.deviceIconOptions(), new AvatarLoadFailListener(this, item, view));
        }
    }

    /**
     * Package-private so AvatarLoadFailListener can call it from the image loader's failure
     * callback.
     */
    final void showDeviceIcon(RosterItem item, ImageView view) {
        DeviceType deviceType = AppSettings.getInstance().getDeviceType(item.devicetype);
        if (deviceType == null || TextUtils.isEmpty(deviceType.device_icon)) {
            //若没有获取到设备类型图标或未设置图标，显示默认头像
            handler.post(new DefaultAvatarSetter(this, view));
        } else {
            //否则显示设备类型图标
            handler.post(new DeviceIconLoader(this, deviceType, view, item));
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance; that thread must have a looper.
     */
    private Handler handler = new Handler();

    /**
     * Loads synchronously through the image cache; null when neither the avatar URL nor the
     * device icon loads.
     */
    public Bitmap getAvatarBitmap(RosterItem item) {
        // Blocks the calling thread while loading; user entries get no fallback, so a missing or
        // failing URL gives null.
        Bitmap avatarCache = null;
        if (item.devicetype == 0) {
            avatarCache = ImageLoader.getInstance().loadImageSync(item.avatarUrl);
        } else {
            avatarCache = ImageLoader.getInstance().loadImageSync(item.avatarUrl);
            if (avatarCache == null) {
                DeviceType deviceType = AppSettings.getInstance().getDeviceType(item.devicetype);
                if (deviceType != null) {
                    avatarCache = ImageLoader.getInstance().loadImageSync(deviceType.device_icon);
                }

            }
        }
        return avatarCache;
    }
}
