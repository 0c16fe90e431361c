/*
 * Base for the app's styled dialogs: it fills a shared layout with a title, a message or custom
 * view and up to two buttons, then sizes the window and sets the cancel rules. Settings are kept
 * in fields and read only in onCreate, so they must be set before the dialog is first shown.
 * Subclasses adjust them in setupViews, which runs before any field is read. Button taps go to
 * PositiveClickListener and NegativeClickListener, which call the abstract hooks. Dismissal goes
 * through BaseDialogDismissListener, which calls onDismissed and then any listener passed to
 * setOnDismissListener.
 */
package net.alnetro.linkus.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alnetro.linkus.helper.AppResources;

public abstract class BaseDialog extends Dialog {

	protected View customView;
	/**
	 * 0 means unset: onCreate colours the title only when this is non-zero, and positiveColor and
	 * negativeColor follow the same rule for their buttons.
	 */
	private int titleColor;
	private boolean fullScreen = false;
	private boolean titleVisible = true;
	/**
	 * Both pairs are pixel values. onCreate applies width and height first, then lets the fixed
	 * values override them, and fullScreen overrides both.
	 */
	private int width = 0;
	private int height = 0;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private String message; // 提示信息
	private String dialogTitle;
	private String positiveText; // 确定文字
	private String negativeText; // 取消文字
	private int messageColor = 0;
	private int positiveColor;
	private int negativeColor;
	private final int defaultMode = -1;
    protected Button positiveButton;
    protected Button negativeButton;
    protected TextView messageView;
    protected Context context;
    /**
     * Stored by setConfirmListener and setCancelListener; BaseDialog itself never calls them, and
     * subclasses decide when to.
     */
    protected OnClickListener confirmListener;
    protected OnClickListener cancelListener;
    protected OnDismissListener dismissListener;
    /**
     * Maps onto setCancelable and setCanceledOnTouchOutside in onCreate; BaseDialogKeyListener
     * also dismisses on back or search only while this is true.
     */
    private boolean dismissible = true;//对话框是否可以取消

    // 返回对话框是否可以取消
    public boolean isDismissible() {
    	return dismissible;
    }
    // 设置对话框是否可以取消
    public void setDismissible(boolean dismissible) {
    	this.dismissible = dismissible;
    }
    
	/**
	 * 构造器
	 * @param context
	 */
	public BaseDialog(Context context) {
		super(context, AppResources.Style.Dialog);
		// Kept for subclasses such as ConfirmDialog, which read strings and display metrics from
		// it in setupViews; BaseDialogDismissListener sets it to null on dismiss.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layout.dialog_base);
		// Runs after the layout is set and before any field is read, so changes made there to the
		// title, texts or size take effect.
		setupViews();

		LinearLayout topLayout = (LinearLayout) findViewById(AppResources.Id.dialog_top);
		View titleLine = findViewById(AppResources.Id.title_line);
		if (titleVisible) {
			topLayout.setVisibility(View.VISIBLE);
			TextView titleView = (TextView) findViewById(AppResources.Id.dialog_title);
			titleView.setText(getDialogTitle());
			// At 0 the layout's own colours stay on the title text and its line.
			if (titleColor != 0) {
				titleLine.setBackgroundColor(titleColor);
				titleView.setTextColor(titleColor);
			}
		} else {
			topLayout.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}
		messageView = (TextView) findViewById(AppResources.Id.dialog_message);
		messageView.setText(getMessage());

		// A custom view replaces the message panel entirely; without one, the custom panel is
		// hidden.
		if (customView != null) {
			FrameLayout customPanel = (FrameLayout) findViewById(AppResources.Id.dialog_custom);
			customPanel.addView(customView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
			findViewById(AppResources.Id.dialog_contentPanel).setVisibility(View.GONE);
		} else {
			findViewById(AppResources.Id.dialog_customPanel).setVisibility(View.GONE);
		}

		positiveButton = (Button) findViewById(AppResources.Id.dialog_positivebutton);
		negativeButton = (Button) findViewById(AppResources.Id.dialog_negativebutton);

		if (positiveColor != 0) {
			positiveButton.setTextColor(positiveColor);
		}

		if (negativeColor != 0) {
			negativeButton.setTextColor(negativeColor);
		}

		// Null or empty text hides this button and the divider, and the remaining button gets the
		// single-button background.
		if (positiveText != null && positiveText.length() > 0) {
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(createPositiveListener());
		} else {
			positiveButton.setVisibility(View.GONE);
			findViewById(AppResources.Id.positiveBtnDivLine).setVisibility(View.GONE);
			negativeButton.setBackgroundResource(AppResources.Drawable.dialog_btn_bg);
		}
		if (negativeText != null && negativeText.length() > 0) {
			negativeButton.setText(negativeText);
			negativeButton.setOnClickListener(createNegativeListener());
		} else {
			negativeButton.setVisibility(View.GONE);
			findViewById(AppResources.Id.positiveBtnDivLine).setVisibility(View.GONE);
			positiveButton.setBackgroundResource(AppResources.Drawable.dialog_btn_bg);
		}
		// The bottom line is hidden only when both texts are null; empty strings hide the buttons
		// but keep the line.
		if(negativeText == null && positiveText == null){
			findViewById(AppResources.Id.bottom_line).setVisibility(View.GONE);
		}

		setOnKeyListener(new BaseDialogKeyListener(this));
		WindowManager.LayoutParams params = getWindow().getAttributes();

		//设置窗体宽度和高度
		if (getWidth() > 0) {
			params.width = getWidth();
		}
		if (getHeight() > 0) {
			params.height = getHeight();
		}
		if (getFixedWidth() > 0) {
			params.width = getFixedWidth();
		}
		if (getFixedHeight() > 0) {
			params.height = getFixedHeight();
		}
		if (fullScreen) {
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		
		//设置是否可以取消
		if(dismissible){
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		}else{
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		}
		
		getWindow().setAttributes(params);
		//事件监听
		super.setOnDismissListener(createDismissListener());
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	protected OnDismissListener createDismissListener(){//对话框销毁时的调用
		return new BaseDialogDismissListener(this);
	}

	protected View.OnClickListener createPositiveListener(){//对话框确定按钮的事件监听
		return new PositiveClickListener(this);
	}

	protected View.OnClickListener createNegativeListener(){//对话框取消按钮的事件监听
		return new NegativeClickListener(this);
	}

	protected View.OnFocusChangeListener createFocusListener(){//对话框聚焦的事件监听
		return new FocusListener(this);
	}

	protected abstract void onNegativeClick();

	protected abstract void onDismissed();

	protected abstract void setupViews();
	
	/**
	 * Called on a positive tap; returning true lets PositiveClickListener dismiss the dialog.
	 */
	protected abstract boolean canDismissOnPositive();
    
    public void setCancelListener(OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}



	public void setConfirmListener(OnClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setMessageColor(int messageColor) {
		this.messageColor = messageColor;
	}

	public int getMessageColor() {
		return messageColor;
	}

	protected String getMessage() {
		return message;
	}

	protected void setMessage(String message) {
		this.message = message;
	}

	protected View getCustomView() {
		return customView;
	}

	protected void setCustomView(View customView) {
		this.customView = customView;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * 设置是否为全屏.
	 * 
	 * @param fullScreen
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	protected int getWidth() {
		return width;
	}

	/**
	 * 根据所给参数设置宽度。
	 * 
	 * @param width
	 */
	protected void setWidth(int width) {
		this.width = width;
	}

	protected int getHeight() {
		return height;
	}

	/**
	 * 根据所给参数设置高度。
	 * 
	 * @param height
	 */
	protected void setHeight(int height) {
		this.height = height;
	}

	public int getFixedWidth() {
		return fixedWidth;
	}

	/**
	 * 根据所给像素数值设置宽度。
	 * 
	 * @param fixedWidth
	 */
	public void setFixedWidth(int fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	public int getFixedHeight() {
		return fixedHeight;
	}

	/**
	 * 根据所给像素数值设置高度。
	 * 
	 * @param fixedHeight
	 */
	public void setFixedHeight(int fixedHeight) {
		this.fixedHeight = fixedHeight;
	}
	
	protected String getPositiveText() {
		return positiveText;
	}

	protected void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	protected String getNegativeText() {
		return negativeText;
	}

	protected void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public TextView getMessageView() {
		return messageView;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setPositiveColor(int positiveColor) {
		this.positiveColor = positiveColor;
	}

	public void setNegativeColor(int negativeColor) {
		this.negativeColor = negativeColor;
	}

}
