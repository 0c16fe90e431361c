/*
 * Posts a DrawerOpenEvent on the default EventBus for every click handed to onThrottledClick,
 * without checking which view was clicked.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import de.greenrobot.event.EventBus;

import net.alnetro.powerstripplus.events.DrawerOpenEvent;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class MainClickListener extends ThrottledClickListener {

    final MainFragment fragment;

    /**
     * 主页面点击监听
     */
    MainClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        EventBus.getDefault().post(new DrawerOpenEvent());
    }

}
