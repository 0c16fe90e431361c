/*
 * Wraps one roster item behind a getter with no setter, so the item is fixed at construction.
 */
package net.alnetro.powerstripplus.events;

import net.alnetro.linkus.sdk.bean.RosterItem;

public class RosterItemHolder {
  private RosterItem item;

  public RosterItemHolder(RosterItem item) {
    this.item = item;
  }

  public RosterItem getItem() {
    return item;
  }

}
