/*
 * Carries the updated roster items, as the same list MainRosterListener received from the SDK.
 */
package net.alnetro.powerstripplus.events;

import java.util.ArrayList;

import net.alnetro.linkus.sdk.bean.RosterItem;

public class RosterUpdatedEvent {
  public ArrayList<RosterItem> items;

  public RosterUpdatedEvent(ArrayList<RosterItem> items) {
    this.items = items;
  }
}
