/*
 * Shows a long toast through the application context; showLongToast posts it on the UI thread.
 */
package net.alnetro.linkus.helper.app;

import android.widget.Toast;

class LongToastRunnable implements Runnable {
	
	final String msg;
	final AbstractActivity activity;
	
	LongToastRunnable(AbstractActivity activity, String msg) {
		this.activity = activity;
		this.msg = msg;
	}
	
	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
}
