/*
 * Progress dialog with two forms: the default style and layout with a settable message, or a
 * caller-given layout and style whose window is sized in dp and centered. Only the first
 * constructor binds messageView, so setMessage has an effect only on dialogs built that way.
 */
package net.alnetro.linkus.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.alnetro.linkus.helper.AppResources;

public class CustomProgressDialog extends Dialog{

	private TextView messageView;
	
	public CustomProgressDialog(Context context) {
		super(context, AppResources.Style.ProgressDialog);
		setContentView(AppResources.Layout.custom_progress_dialog);
		messageView = (TextView) findViewById(AppResources.Id.dialogText);
		
	}
	
	public void setMessage(int resId) {
		if (messageView != null) {
			messageView.setText(resId);
		}
	}

	public CustomProgressDialog(Context context, int width,int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity(context);
		// Sizes are in dp, scaled by density and truncated: width 150 at density 1.5 gives 225 px.
		params.width =(int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	private float getDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}
}
