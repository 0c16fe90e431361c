/*
 * Empty marker posted by MainActivity when roster rows change and items exist.
 */
package net.alnetro.powerstripplus.events;

public class DataChangedEvent {
}
