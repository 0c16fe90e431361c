/*
 * Timer action that opens the add device page once the drawer close delay has passed; the tick is
 * cast and then ignored.
 */
package net.alnetro.powerstripplus.fragment;

import rx.functions.Action1;

class MenuLeftAddDeviceAction implements Action1
{
  final MenuLeftClickListener listener;
  
  MenuLeftAddDeviceAction(MenuLeftClickListener clickListener)
  {
    listener = clickListener;
  }

  @Override
  public void call(Object o) {
    onTimer((Long) o);
  }
  
  public void onTimer(Long tick)
  {
        listener.fragment.startFragment(AddDeviceFragment.newInstance());
  }
}
