/*
 * Carries the roster item whose presence changed, posted by MainRosterListener.
 */
package net.alnetro.powerstripplus.events;

import net.alnetro.linkus.sdk.bean.RosterItem;

public class PresenceEvent {
  public RosterItem item;

  public PresenceEvent(RosterItem item) {
    this.item = item;
  }
}
