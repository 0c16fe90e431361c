/*
 * Relays Linkus roster callbacks onto EventBus. Added, removed and updated lists go out as
 * RosterAddedEvent, RosterRemovedEvent and RosterUpdatedEvent carrying the same list instance, and
 * a presence change goes out as a PresenceEvent with its item. The stored activity reference is
 * not used by any of these callbacks.
 */
package net.alnetro.powerstripplus.activity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.powerstripplus.events.PresenceEvent;
import net.alnetro.powerstripplus.events.RosterAddedEvent;
import net.alnetro.powerstripplus.events.RosterRemovedEvent;
import net.alnetro.powerstripplus.events.RosterUpdatedEvent;

class MainRosterListener implements RosterItemsListener {
  final MainActivity activity;

  MainRosterListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void rosterItemUpdated(ArrayList<RosterItem> arrayList) {
    EventBus.getDefault().post(new RosterUpdatedEvent(arrayList));
  }

  @Override public void rosterItemRemoved(ArrayList<RosterItem> arrayList) {
    EventBus.getDefault().post(new RosterRemovedEvent(arrayList));
  }

  @Override public void rosterItemAdded(ArrayList<RosterItem> arrayList) {
    EventBus.getDefault().post(new RosterAddedEvent(arrayList));
  }

  @Override public void presenceChange(RosterItem rosterItem) {
    EventBus.getDefault().post(new PresenceEvent(rosterItem));
  }
}
