/*
 * Single callback for a LinkusException; ErrorListenerList invokes it from a TaskEngine task.
 */
package net.alnetro.linkus.sdk.listener;

import net.alnetro.linkus.sdk.LinkusException;

public interface ErrorListener {

	public abstract void onError(LinkusException exception);

}
