/*
 * Watches roster changes for the device being set up on the wired path. When an added or updated
 * item's LID matches the LID held by the fragment's timeout task, the timeout is cancelled and a
 * task is posted that moves the page on with that LID. Removals and presence changes are ignored.
 */
package net.alnetro.powerstripplus.fragment;

import java.util.ArrayList;
import java.util.Iterator;

import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.powerstripplus.MyApplication;

class NetworkingWaitingWiredRosterListener implements RosterItemsListener
{
  final NetworkingWaitingWiredFragment fragment;
  
  NetworkingWaitingWiredRosterListener(NetworkingWaitingWiredFragment waitingFragment)
  {
    fragment = waitingFragment;
  }
  
  @Override
  public void rosterItemAdded(ArrayList<RosterItem> items)
  {
    Iterator<RosterItem> iterator = items.iterator();
    while (iterator.hasNext())
    {
      RosterItem rosterItem = iterator.next();
      // rosterItem.LID is dereferenced, so an item with a null LID throws here, while a null lid
      // on the timeout task never matches.
      if (rosterItem.LID.equals(fragment.timeoutTask.lid))
      {
        // The timeout is removed before the next step is posted so it cannot also fire. Every
        // matching item posts its own task, so duplicate matches move the page on more than once.
        MyApplication.removeCallbacks(fragment.timeoutTask);
        MyApplication.post(new NetworkingWaitingWiredAddedTask(this, rosterItem));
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
      if (rosterItem.LID.equals(fragment.timeoutTask.lid))
      {
        MyApplication.removeCallbacks(fragment.timeoutTask);
        MyApplication.post(new NetworkingWaitingWiredUpdatedTask(this, rosterItem));
      }
    }
  }
  
  @Override
  public void rosterItemRemoved(ArrayList<RosterItem> items) {}
  
  @Override
  public void presenceChange(RosterItem rosterItem) {}
}
