/*
 * Runnable that AvatarLoader posts to show a device type's icon URL in the view, the second step
 * of the avatar fallback.
 */
package net.alnetro.powerstripplus.widget.avatar;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.bean.DeviceType;

class DeviceIconLoader implements Runnable {
    final AvatarLoader outerLoader;
    final DeviceType deviceType;
    final ImageView view;
    final RosterItem item;

    DeviceIconLoader(AvatarLoader loader, DeviceType deviceType, ImageView view, RosterItem item) {
        outerLoader = loader;
        this.deviceType = deviceType;
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        // No listener is passed, so a failed icon load ends at the options' default failure image
        // instead of looping back into the fallback.
        ImageLoader.getInstance().displayImage(deviceType.device_icon, view, ImageOptions.deviceIconOptions(), null, null);
    }
}
