/*
 * Positive-button handler: dismisses the dialog only when its canDismissOnPositive hook returns
 * true.
 */
package net.alnetro.linkus.helper.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	
	final BaseDialog dialog;
	
	PositiveClickListener(BaseDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog.canDismissOnPositive()) {
			// 隐藏dialog
			dialog.dismiss();
		}
	}
}
