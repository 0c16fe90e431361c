/*
 * A ListenerList of ErrorListener that hands one LinkusException to its listeners on a TaskEngine
 * task rather than on the caller's thread.
 */
package net.alnetro.linkus.sdk.listener.util;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.listener.ErrorListener;

public class ErrorListenerList extends ListenerList<ErrorListener> {

	private static final long serialVersionUID = 588429556931739331L;

	public synchronized void notfiyOnError(final LinkusException exception) {
		TaskEngine.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				// If a listener throws, the loop ends there, so later listeners miss this
				// exception; the stack trace is printed and not rethrown.
				try {
					for (int i = 0; i < size(); i++) {
						get(i).onError(exception);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
