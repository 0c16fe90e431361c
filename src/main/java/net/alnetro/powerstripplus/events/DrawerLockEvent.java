/*
 * MainActivity locks the drawer closed when locked is true and unlocks it otherwise.
 */
package net.alnetro.powerstripplus.events;

public class DrawerLockEvent {
  public boolean locked;

  public DrawerLockEvent(boolean locked) {
    this.locked = locked;
  }
}
