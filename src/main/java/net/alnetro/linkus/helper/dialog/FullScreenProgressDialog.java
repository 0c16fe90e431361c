/*
 * Progress dialog whose window fills the screen, with centered content and a message that can be
 * set from a resource id or a string.
 */
package net.alnetro.linkus.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.alnetro.linkus.helper.AppResources;

public class FullScreenProgressDialog extends Dialog{

	private TextView messageView;
	
	public FullScreenProgressDialog(Context context) {
		super(context, AppResources.Style.ProgressDialog);
		setContentView(AppResources.Layout.custom_progress_dialog_new);
		messageView = (TextView) findViewById(AppResources.Id.dialogText);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// FILL_PARENT is the older name for MATCH_PARENT; the size is set on the window attributes
		// in the constructor, before the dialog is shown.
		params.width = WindowManager.LayoutParams.FILL_PARENT;  
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public void setMessage(int resId) {
		if (messageView != null) {
			messageView.setText(resId);
		}
	}
	
	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}
}
