/*
 * Carries the added roster items, as the same list MainRosterListener received from the SDK.
 */
package net.alnetro.powerstripplus.events;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;

public class RosterAddedEvent {
  public ArrayList<RosterItem> items;

  public RosterAddedEvent(ArrayList<RosterItem> items) {
    this.items = items;
  }
}
