/*
 * File transfer callbacks: an int progress value, and notifications that carry opt and warnning
 * codes.
 */
package net.alnetro.linkus.sdk.listener;

public interface WebRTCFileTransNotify {
	public void fileTransProcess(int process);
	public void fileTransNotify(int opt, int warnning);
}
