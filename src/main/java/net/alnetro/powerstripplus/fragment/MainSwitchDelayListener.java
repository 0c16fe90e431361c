/*
 * Timer action that redraws the main page's switch from switchOn once a delay ends; the tick value
 * is ignored.
 */
package net.alnetro.powerstripplus.fragment;

import rx.functions.Action1;

class MainSwitchDelayListener implements Action1 {
	
final MainSwitchListener listener;
MainSwitchDelayListener(MainSwitchListener switchListener) {
	listener = switchListener;
}
@Override
public void call(Object value)
{
  // The cast relies on the emitted value being a Long, as Observable.timer emits.
  onTimer((Long)value);
}

public void onTimer(Long tick)
{
  listener.fragment.updateSwitchState(listener.fragment.switchOn);
}
}
