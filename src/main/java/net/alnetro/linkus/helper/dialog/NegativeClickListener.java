/*
 * Negative-button handler: runs the dialog's onNegativeClick hook, then always dismisses the
 * dialog.
 */
package net.alnetro.linkus.helper.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	
	final BaseDialog dialog;
	
	NegativeClickListener(BaseDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.onNegativeClick();
		//隐藏dialog
		dialog.dismiss();
	}
}
