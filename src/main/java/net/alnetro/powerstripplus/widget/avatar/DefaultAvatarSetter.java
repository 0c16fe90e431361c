/*
 * Runnable that AvatarLoader posts to its handler to put the bundled default icon into the view
 * when no device icon is known.
 */
package net.alnetro.powerstripplus.widget.avatar;

import android.widget.ImageView;

import net.alnetro.powerstripplus.R;

class DefaultAvatarSetter implements Runnable {
    final ImageView view;
    final AvatarLoader outerLoader;

    DefaultAvatarSetter(AvatarLoader loader, ImageView view) {
        outerLoader = loader;
        this.view = view;
    }

    @Override
    public void run() {
        view.setImageResource(R.mipmap.btn_default_normal);
    }
}
