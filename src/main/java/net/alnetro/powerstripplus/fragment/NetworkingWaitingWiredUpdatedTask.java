/*
 * Posted when a roster entry for the awaited device is updated; when run, it moves the wired
 * waiting page on with that item's LID.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.bean.RosterItem;

class NetworkingWaitingWiredUpdatedTask implements Runnable
{
  final NetworkingWaitingWiredRosterListener listener;
  final RosterItem item;
  
  NetworkingWaitingWiredUpdatedTask(NetworkingWaitingWiredRosterListener rosterListener, RosterItem rosterItem)
  {
    listener = rosterListener;
    item = rosterItem;
  }

  @Override
  public void run() {
      listener.fragment.skipWithLid(item.LID);
  }
}
