/*
 * Handles throttled clicks in the left menu. For the add device and settings entries, it posts a
 * drawer close event and then, 300 ms later, opens the matching page through a timer action.
 * Clicks on any other view id do nothing.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.events.DrawerCloseEvent;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class MenuLeftClickListener extends ThrottledClickListener
{
  final MenuLeftFragment fragment;
  
  MenuLeftClickListener(MenuLeftFragment menuLeftFragment)
  {
    fragment = menuLeftFragment;
  }
  
  @Override
  public void onThrottledClick(View view){
    // close the drawer first, then open the target page after a short delay
    switch (view.getId()) {
      // Both cases post the same DrawerCloseEvent and the same 300 ms timer; they differ only in
      // the action the timer runs.
      case R.id.btn_add_device:
        EventBus.getDefault().post(new DrawerCloseEvent());
        Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new MenuLeftAddDeviceAction(this));
        break;
      case R.id.tv_setting:
        EventBus.getDefault().post(new DrawerCloseEvent());
        Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new MenuLeftSettingAction(this));
        break;
      default:
    }
  }
}
