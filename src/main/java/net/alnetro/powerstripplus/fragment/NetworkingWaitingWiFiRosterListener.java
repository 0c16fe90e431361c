/*
 * Watches roster changes for the device being set up. When an added or updated item's LID matches
 * the LID held by the fragment's timeout task, the timeout is cancelled and a task is posted that
 * moves the page on with that LID. Removals and presence changes are ignored.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.ArrayList;
import java.util.Iterator;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.powerstripplus.MyApplication;

class NetworkingWaitingWiFiRosterListener implements RosterItemsListener
{
  final NetworkingWaitingWiFiFragment fragment;
  
  NetworkingWaitingWiFiRosterListener(NetworkingWaitingWiFiFragment waitingFragment)
  {
    fragment = waitingFragment;
  }
  
  @Override
  public void rosterItemAdded(ArrayList<RosterItem> items)
  {
    fragment.logger.i("rosterItemAdded");
    Iterator<RosterItem> iterator = items.iterator();
    while (iterator.hasNext())
    {
      RosterItem rosterItem = iterator.next();
      // rosterItem.LID is dereferenced, so an item with a null LID throws here, while a null lid
      // on the timeout task simply never matches.
      if (rosterItem.LID.equals(fragment.timeoutTask.lid))
      {
        fragment.logger.i("Lid equals");
        // The timeout is removed before the next step is posted so it cannot also fire after a
        // match. Every matching item in the list posts its own task, so duplicate matches move the
        // page on more than once.
        MyApplication.removeCallbacks(fragment.timeoutTask);
        MyApplication.post(new NetworkingWaitingWiFiAddedTask(this, rosterItem));
      }
    }
  }
  
  @Override
  public void rosterItemUpdated(ArrayList<RosterItem> items)
  {
    Iterator<RosterItem> iterator = items.iterator();
    while (iterator.hasNext())
    {
      RosterItem rosterItem = iterator.next();
      // Same match as for added items; an update for the awaited device is treated exactly like
      // its arrival.
      if (rosterItem.LID.equals(fragment.timeoutTask.lid))
      {
        MyApplication.removeCallbacks(fragment.timeoutTask);
        MyApplication.post(new NetworkingWaitingWiFiUpdatedTask(this, rosterItem));
      }
    }
  }
  
  @Override
  public void rosterItemRemoved(ArrayList<RosterItem> items) {}
  
  @Override
  public void presenceChange(RosterItem rosterItem) {}
}
