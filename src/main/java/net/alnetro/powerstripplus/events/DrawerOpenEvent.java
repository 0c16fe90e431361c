/*
 * Empty marker; MainActivity opens the left drawer when it receives one.
 */
package net.alnetro.powerstripplus.events;

public class DrawerOpenEvent {
}
