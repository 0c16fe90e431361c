/*
 * Message dialog with a confirm button and an optional cancel button and title. Constructors
 * record the texts and flags, and setupViews applies them before BaseDialog builds the views. A
 * positive tap passes 1 to cancelListener and keeps the dialog open. A negative tap passes 0 to
 * confirmListener, and then NegativeClickListener dismisses the dialog.
 */
package net.alnetro.linkus.helper.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import net.alnetro.linkus.helper.AppResources;

public class ConfirmDialog extends BaseDialog {
    
    boolean showCancelButton;
    boolean showTitle;

    public ConfirmDialog(Context context, String title, String message) {
        // Uses the confirm string as the button text.
        this(context, title, message, context.getString(AppResources.StringIds.confirm));
    }

	public ConfirmDialog(Context context, String title, String message, String positiveText) {
		super(context);
        super.setMessage(message);
		super.setPositiveText(positiveText);
        showCancelButton = false;
        showTitle = true;
        super.setDialogTitle(title);
	}
	
	/**
	 * When bShowTitle is false, setupViews hides the title.
	 */
	public ConfirmDialog(Context context, String title, String message, String positiveText, boolean bShowCancel, boolean bShowTitle) {
		super(context);
        super.setMessage(message);
		super.setPositiveText(positiveText);
        showCancelButton = bShowCancel;
        showTitle = bShowTitle;
        super.setDialogTitle(title);
	}
	
	public ConfirmDialog(Context context, String message, boolean bShowCancel) {
		super(context);
        super.setMessage(message);
		super.setPositiveText(context.getString(AppResources.StringIds.confirm));
        showCancelButton = bShowCancel;
        showTitle = true;
        // The title defaults to the tips string.
        super.setDialogTitle(context.getString(AppResources.StringIds.tips));
	}
    
    public ConfirmDialog(Context context, String message) {
        this(context, message, false);
    }

	public ConfirmDialog(Context context, View customView, String title, String positiveText, boolean bShowCancel, boolean bShowTitle) {
		super(context);
		super.setPositiveText(positiveText);
        // No message is set; BaseDialog.onCreate shows the custom view in place of the message
        // panel.
        this.customView = customView;
        showCancelButton = bShowCancel;
        showTitle = bShowTitle;
        super.setDialogTitle(title);
	}

	public ConfirmDialog(Context context, String message, String positiveText, String negativeText, String title, boolean dismissible){
		super(context);
		super.setMessage(message);
		super.setPositiveText(positiveText);
		// The negative text is given directly, so setupViews does not replace it with the cancel
		// string.
		showCancelButton = false;
		super.setNegativeText(negativeText);
		showTitle = true;
		super.setDialogTitle(title);
		super.setDismissible(dismissible);
	}
	
	@Override
	protected void setupViews() {
		// 300 dp in pixels for this screen, e.g. 600 at density 2.0; a fixed size or full screen
		// in BaseDialog overrides it.
		super.setWidth(dpToPx(context, 300));
        
        if (showCancelButton) {
            // Replaces any negative text set earlier with the standard cancel string.
            super.setNegativeText(context.getString(AppResources.StringIds.cancel));
        }
        if (!showTitle) {
            super.setTitleVisible(false);
        }
	}
    
    public int dpToPx(Context ctx, float dps) {
		Resources r = ctx.getResources();
		// Adding 0.5 before the int cast rounds to the nearest pixel: 300 dp at density 1.5 gives
		// 450.5, stored as 450, and 3 dp at 1.33 gives 4.49, stored as 4.
		return (int) (r.getDisplayMetrics().density * dps + 0.5f);
	}

	@Override
	protected void onNegativeClick() {
		if (confirmListener != null) {
		    confirmListener.onClick(this, 0);
		}
	}
	
	@Override
	protected boolean canDismissOnPositive(){
        if (cancelListener != null) {
            cancelListener.onClick(this, 1);
        }
        // Always false, so PositiveClickListener never dismisses; closing is left to the listener.
        return false;
	}

	@Override
	protected void onDismissed() {
	}
	
	@Override
	public void setCustomView(View customView) {
		super.setCustomView(customView);
	}
	
}
