/*
 * Wraps a list of roster items in a public field that callers can reassign.
 */
package net.alnetro.powerstripplus.events;

import java.util.List;

import net.alnetro.linkus.sdk.bean.RosterItem;

public class RosterListHolder {
  public List<RosterItem> items;

  public RosterListHolder(List<RosterItem> items) {
    this.items = items;
  }

}
