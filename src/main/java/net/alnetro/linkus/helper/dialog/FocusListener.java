package net.alnetro.linkus.helper.dialog;

import android.view.View;
import android.view.WindowManager;

/**
 * Brings up the keyboard when a field of the dialog gets the focus.
 */
class FocusListener implements View.OnFocusChangeListener {
	final BaseDialog dialog;

	FocusListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// This sets the mode for the whole dialog window, and it stays set after the field
			// loses focus.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
}
