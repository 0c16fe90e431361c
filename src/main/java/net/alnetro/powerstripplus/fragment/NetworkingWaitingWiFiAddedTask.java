/*
 * Posted when a roster entry for the awaited device is added; when run, it moves the Wi-Fi waiting
 * page on with that item's LID.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.bean.RosterItem;

class NetworkingWaitingWiFiAddedTask implements Runnable
{
  final NetworkingWaitingWiFiRosterListener listener;
  final RosterItem item;
  
  NetworkingWaitingWiFiAddedTask(NetworkingWaitingWiFiRosterListener rosterListener, RosterItem rosterItem)
  {
    listener = rosterListener;
    item = rosterItem;
  }

  @Override
  public void run() {
      listener.fragment.skipWithLid(item.LID);
  }
}
