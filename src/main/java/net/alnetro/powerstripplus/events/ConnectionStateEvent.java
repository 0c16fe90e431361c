/*
 * Posted by MainConnectionListener: false after an error close, true after a successful reconnect.
 */
package net.alnetro.powerstripplus.events;

public class ConnectionStateEvent {
  public boolean connected;

  public ConnectionStateEvent(boolean connected) {
    this.connected = connected;
  }
}
