/*
 * Event with a single connected flag that is set at construction.
 */
package net.alnetro.powerstripplus.events;

public class AuthStateEvent {
  public boolean connected;

  public AuthStateEvent(boolean connected) {
    this.connected = connected;
  }
}
