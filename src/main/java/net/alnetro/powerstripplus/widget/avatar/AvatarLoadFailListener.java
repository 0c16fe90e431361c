/*
 * Failure callback for a device avatar URL load: when the image loader gives up on the URL, it
 * sends the stored roster item and view back to AvatarLoader's device-icon fallback.
 */
package net.alnetro.powerstripplus.widget.avatar;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.alnetro.linkus.sdk.bean.RosterItem;

class AvatarLoadFailListener extends SimpleImageLoadingListener {
    final AvatarLoader outerLoader;
    final RosterItem item;
    final ImageView view;

    AvatarLoadFailListener(AvatarLoader loader, RosterItem item, ImageView view) {
        outerLoader = loader;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        outerLoader.showDeviceIcon(item, this.view);
    }
}
