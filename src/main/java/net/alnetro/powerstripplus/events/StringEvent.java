/*
 * Event carrying one string value in a public field that callers can change.
 */
package net.alnetro.powerstripplus.events;

public class StringEvent {
  public String value;

  public StringEvent(String value) {
    this.value = value;
  }
}
