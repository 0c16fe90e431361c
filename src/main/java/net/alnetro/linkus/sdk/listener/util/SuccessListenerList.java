/*
 * Typed ListenerList of SuccessListener that passes one response to its listeners on a TaskEngine
 * task, in the same way as ErrorListenerList.
 */
package net.alnetro.linkus.sdk.listener.util;

import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.listener.SuccessListener;

public class SuccessListenerList<T> extends ListenerList<SuccessListener<T>> {

	private static final long serialVersionUID = 1119203140774060247L;

	public synchronized void notfiyOnSuccess(final T t) {
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// An exception from any listener ends the loop for the listeners after it, and is
				// only printed.
				try {
					for (int i = 0; i < size(); i++) {
						get(i).onSuccess(t);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
