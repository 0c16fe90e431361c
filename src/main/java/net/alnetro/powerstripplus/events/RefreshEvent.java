/*
 * Event with no fields, so its type is the entire message.
 */
package net.alnetro.powerstripplus.events;

public class RefreshEvent {
}
