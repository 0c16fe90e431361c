/*
 * Empty marker; MainActivity closes the left drawer when it receives one.
 */
package net.alnetro.powerstripplus.events;

public class DrawerCloseEvent {
}
