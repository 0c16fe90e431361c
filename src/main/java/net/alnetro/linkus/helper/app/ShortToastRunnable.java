/*
 * Shows a short toast through the application context; showShortToast posts it on the UI thread.
 */
package net.alnetro.linkus.helper.app;

import android.widget.Toast;

class ShortToastRunnable implements Runnable {
	
	final AbstractActivity activity;
	final String msg;
	
	ShortToastRunnable(AbstractActivity activity, String msg) {
		this.activity = activity;
		this.msg = msg;
	}
	
	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
