/*
 * Timer action that, when its delay ends, posts the chosen roster item wrapped in a
 * RosterItemHolder on the default EventBus so that subscribers receive it; the tick is ignored.
 */
package net.alnetro.powerstripplus.fragment;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.powerstripplus.events.RosterItemHolder;

import rx.functions.Action1;

class MenuLeftRosterAction implements Action1
{
  final MenuLeftFragment fragment;
  final RosterItem item;
  
  MenuLeftRosterAction(MenuLeftFragment menuLeftFragment, RosterItem rosterItem)
  {
    fragment = menuLeftFragment;
    item = rosterItem;
  }

  @Override
  public void call(Object o) {
      onTimer((Long) o);
  }

  public void onTimer(Long tick)
  {
    EventBus.getDefault().post(new RosterItemHolder(item));
  }
}
