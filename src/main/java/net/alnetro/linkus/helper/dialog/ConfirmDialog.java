package net.alnetro.linkus.helper.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import net.alnetro.linkus.helper.AppResources;

/**
 * Confirm dialog that is 300 dp wide. Its button roles are crossed: the negative button calls
 * confirmListener and the positive one calls cancelListener.
 */
public class ConfirmDialog extends BaseDialog {
    
    boolean showCancelButton;
    boolean dismissible2;

    /**
     * Positive text defaults to the confirm string.
     */
    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, context.getString(AppResources.StringIds.confirm));
    }

	public ConfirmDialog(Context context, String title, String message, String positiveText) {
		super(context);
        super.setMessage(message);
		super.setPositiveText(positiveText);
        showCancelButton = false;
        dismissible2 = true;
        super.setDialogTitle(title);
	}
	
	/**
	 * When bDismissible is false, setupViews hides the title.
	 */
	public ConfirmDialog(Context context, String title, String message, String positiveText, boolean bShowCancel, boolean bDismissible) {
		super(context);
        super.setMessage(message);
		super.setPositiveText(positiveText);
        showCancelButton = bShowCancel;
        dismissible2 = bDismissible;
        super.setDialogTitle(title);
	}
	
	/**
	 * Title defaults to the tips string.
	 */
	public ConfirmDialog(Context context, String message, boolean bShowCancel) {
		super(context);
        super.setMessage(message);
		super.setPositiveText(context.getString(AppResources.StringIds.confirm));
        showCancelButton = bShowCancel;
        dismissible2 = true;
        super.setDialogTitle(context.getString(AppResources.StringIds.tips));
	}
    
    public ConfirmDialog(Context context, String message) {
        this(context, message, false);
    }

	/**
	 * A custom view replaces the message panel.
	 */
	public ConfirmDialog(Context context, View customView, String title, String positiveText, boolean bShowCancel, boolean bDismissible) {
		super(context);
		super.setPositiveText(positiveText);
        this.customView = customView;
        showCancelButton = bShowCancel;
        dismissible2 = bDismissible;
        super.setDialogTitle(title);
	}

	/**
	 * Arguments are stored by position, not by name: message, positive text, negative text, title
	 * and dismissible, in that order.
	 */
	public ConfirmDialog(Context context, String negativeText, String titleText, String positiveText, String btnName, boolean isShowTitle){
		super(context);
		super.setMessage(negativeText);
		super.setPositiveText(titleText);
		showCancelButton = false;
		super.setNegativeText(positiveText);
		dismissible2 = true;
		super.setDialogTitle(btnName);
		super.setDismissible(isShowTitle);
	}
	
	@Override
	protected void setupViews() {
		// 300 dp becomes 900 px at density 3.0.
		super.setWidth(dpToPx(context, 300));
        
        // The cancel text is set here, before onCreate reads it, so the negative button is shown.
        if (showCancelButton) {
            super.setNegativeText(context.getString(AppResources.StringIds.cancel));
        }
        if (!dismissible2) {
            super.setTitleVisible(false);
        }
	}
    
    /**
     * Rounds to nearest: 1.5 density × 33 dp = 49.5, plus 0.5, gives 50.
     */
    public int dpToPx(Context ctx, float dps) {
		Resources r = ctx.getResources();
		return (int) (r.getDisplayMetrics().density * dps + 0.5f);
	}

	@Override
	protected void onNegativeClick() {
		if (confirmListener != null) {
		    // Which 0 is passed to confirmListener.
		    confirmListener.onClick(this, 0);
		}
	}
	
	@Override
	protected boolean canDismissOnPositive(){
        if (cancelListener != null) {
            // Which 1 is passed to cancelListener.
            cancelListener.onClick(this, 1);
        }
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
