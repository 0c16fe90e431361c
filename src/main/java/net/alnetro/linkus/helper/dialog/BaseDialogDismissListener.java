/*
 * Runs when a BaseDialog is dismissed: it calls the onDismissed hook, clears the dialog's
 * references, then calls any listener set through setOnDismissListener with null.
 */
package net.alnetro.linkus.helper.dialog;

import android.content.DialogInterface;

class BaseDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final BaseDialog dialog;
	
	BaseDialogDismissListener(BaseDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dlg) {
		this.dialog.onDismissed();
        // Read first because setOnDismissListener(null) clears the field; the stored listener
        // receives null, not the dialog.
        DialogInterface.OnDismissListener listener = this.dialog.dismissListener;
        this.dialog.setOnDismissListener(null);
        this.dialog.customView = null;
        this.dialog.context = null;
        this.dialog.positiveButton = null;
        this.dialog.negativeButton = null;
		if (listener != null){
			listener.onDismiss(null);
		}
	}
	
}
