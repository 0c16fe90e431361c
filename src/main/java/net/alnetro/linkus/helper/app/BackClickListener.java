/*
 * Routes back-button taps to the activity's handleBack, the same path the hardware back key takes.
 */
package net.alnetro.linkus.helper.app;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	
	final AbstractActivity activity;
	
	BackClickListener(AbstractActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.handleBack();
	}
	
}
