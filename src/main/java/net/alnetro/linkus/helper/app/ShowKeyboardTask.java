/*
 * Timer task scheduled by showKeyboard to open the soft keyboard for the given field. It runs on
 * the Timer's thread, not the UI thread, and gets the input method service from the field's own
 * context.
 */
package net.alnetro.linkus.helper.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask{
	
	final AbstractActivity activity;
	final EditText text;
	
	ShowKeyboardTask(AbstractActivity activity, EditText text){
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		InputMethodManager m = (InputMethodManager)text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(text, 0);
	}
}
