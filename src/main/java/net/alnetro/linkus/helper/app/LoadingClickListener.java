/*
 * Retries a failed load when the loading overlay is tapped.
 */
package net.alnetro.linkus.helper.app;

import android.view.View;

class LoadingClickListener implements View.OnClickListener{
	
	final AbstractActivity activity;
	
	LoadingClickListener(AbstractActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A visible icon means a load is running, so those taps are ignored; error states hide the
		// icon.
		if (activity.loadingIcon != null && activity.loadingIcon.getVisibility() != View.VISIBLE) {
			activity.showLoading();
			activity.onRetry();
		}
	}
	
}
