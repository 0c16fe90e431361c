package net.alnetro.linkus.helper.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles keys for BaseDialog. Returning false still lets the default key handling run.
 */
class BaseDialogKeyListener implements DialogInterface.OnKeyListener{
	
	final BaseDialog dialog;
	
	BaseDialogKeyListener(BaseDialog dialog){
		this.dialog = dialog;
	}
	/**
	 * Called when the key is dispatched to the dialog. This gives the chance to
	 * intercept the key dispatching. You can return true if you already handled
	 * the key or if you want to consume it.
	 * 
	 * @see Dialog#onKeyDown(int, KeyEvent) Dialog.onKeyDown for default behavior
	 * @param dialog
	 *            The dialog the key has been dispatched to.
	 * @param keyCode
	 *            The code for the physical key that was pressed
	 * @param event
	 *            The KeyEvent object containing full information about the
	 *            event.
	 * @return True if the listener has consumed the event, false otherwise.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only a dismissible dialog is dismissed, and only by Search or Back.
		if (this.dialog.isDismissible() && ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK))) {
			// 按下搜索键or返回键时销毁dialog
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}
		return false;
	}
}
