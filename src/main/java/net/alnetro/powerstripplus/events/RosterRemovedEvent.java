/*
 * Carries the removed roster items, as the same list MainRosterListener received from the SDK.
 */
package net.alnetro.powerstripplus.events;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;

public class RosterRemovedEvent {
  public ArrayList<RosterItem> items;

  public RosterRemovedEvent(ArrayList<RosterItem> items) {
    this.items = items;
  }
}
