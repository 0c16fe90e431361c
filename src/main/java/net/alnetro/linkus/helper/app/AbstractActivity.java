/*
 * Base activity on top of a swipe-back activity that binds a shared title bar and loading overlay
 * from fixed view ids and offers toasts, slide-animated navigation and keyboard helpers.
 * Subclasses set their layout, then call initViews or initViewsAndTitle. The setters below
 * null-check their views, so they do nothing on layouts that lack those ids. The hardware back key
 * and the back button both go to handleBack, which by default finishes with a slide-right
 * animation. A tap on the loading overlay in its error state leads to onRetry.
 */
package net.alnetro.linkus.helper.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.alnetro.linkus.helper.AppResources;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;

public abstract class AbstractActivity extends SwipeBackActivity {

	private static LinkusLogger logger = LinkusLogger.getLogger(AbstractActivity.class.getSimpleName());
	
	/**
	 * Gates the toast helpers below; when false, showToast, showToastResource, showShortToast,
	 * showLongToast and showErrorToast show nothing.
	 */
	protected boolean toastEnabled = true;

	/**
	 * Shared counter for request codes and DataLoader ids: the first call returns 1000, the next
	 * 1001, and so on, and AtomicInteger keeps values unique across threads.
	 */
	private final AtomicInteger requestCodes = new AtomicInteger(1000);

	public int nextRequestCode() {
		return requestCodes.getAndIncrement();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Resources getResources() {
		// Each call applies a fresh default Configuration before returning, so values such as font
		// scale are reset to their defaults whatever the device settings are.
		Resources source = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		source.updateConfiguration(config, source.getDisplayMetrics());
		return source; 
	}	
	
	/**
	 * Hides or shows the status bar over this activity.
	 */
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public RelativeLayout navigateLayout;
	public View backButton;
	public void hideBackButton(){
		// Looks the view up itself, so this works even before initViews has run.
		backButton = findViewById(AppResources.Id.back_btn);
		if (null != backButton){
			backButton.setVisibility(View.GONE);
		}
	}
	
	public View funButton;
	public void hideFunButton(){
		// funButton is only set by initViews; before that this does nothing.
		if (null != funButton){
			funButton.setVisibility(View.GONE);
		}
	}
	
	public TextView titleText;
	public void setTitleText(int resId) {
		if (titleText != null) {
			titleText.setText(resId);
		}
	}
	public void setNavigateBackground(int resId){
		if(navigateLayout != null){
			navigateLayout.setBackgroundResource(resId);
		}
	}
	/**
	 * The argument goes to setBackgroundColor, so it is a color value, not a resource id.
	 */
	public void setNavigateBackgroundColor(int resId){
		if(navigateLayout != null){
			navigateLayout.setBackgroundColor(resId);
		}
	}
	public void setTitleText(String text) {
		if (titleText != null) {
			titleText.setText(text);
		}
	}
	
	public void setTitleText(CharSequence s) {
		if(titleText != null){
			titleText.setText(s);
		}
	}

	public TextView funText;
	public void setFunText(int resId) {
		if (funText != null) {
			// Shown before the text is set, so one call both reveals and fills it; setFunImage
			// does the same.
			funText.setVisibility(View.VISIBLE);
			funText.setText(resId);
		}
	}
	
	public ImageView funImage;
	public void setFunImage(int resId){
		if (funImage != null){
			funImage.setVisibility(View.VISIBLE);
			funImage.setImageResource(resId);
		}
	}
	
	/**
	 * Must run after setContentView: binds the title bar views by id, then the loading overlay.
	 * The layout must contain back_btn, since its click listener is set without a null check.
	 */
	public void initViews() {
		navigateLayout = (RelativeLayout) findViewById(AppResources.Id.navigate_layout);
		funButton = findViewById(AppResources.Id.fun_btn);
		titleText = (TextView) findViewById(AppResources.Id.title);
		funText = (TextView) findViewById(AppResources.Id.fun_tv);
		funImage = (ImageView)findViewById(AppResources.Id.fun_img);
		backButton = findViewById(AppResources.Id.back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		initLoading();
	}
	
	public void initViewsAndTitle(int titleResId) {
		initViews();
		setTitleText(titleResId);
	}

	public View loadingLayout;
	ProgressBar loadingIcon;
	private TextView loadingText;
	
	/**
	 * The overlay is optional: without the loading id this returns early, the overlay fields stay
	 * null and every loading helper stays a no-op. Taps on the overlay go to LoadingClickListener.
	 */
	protected void initLoading() {
		loadingLayout = findViewById(AppResources.Id.loading);
		if(loadingLayout == null){
			logger.v("loadingLayout not exist...");
			return;
		}
		loadingIcon = (ProgressBar) findViewById(AppResources.Id.dialogMainIcon);
		loadingText = (TextView) findViewById(AppResources.Id.loadingText);
		loadingLayout.setOnClickListener(new LoadingClickListener(this));
	}

	/**
	 * Hook called by LoadingClickListener, after showLoading, when the overlay is tapped in its
	 * error state; empty by default.
	 */
	public void onRetry() {}
	
	
	public void showKeyboard(final EditText search_key){
		// java.util.Timer runs ShowKeyboardTask about one second later on the timer's own thread,
		// not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this, search_key), 1000);
	}
	
	/**
	 * Shared by the back key and the back button; override to change what back does.
	 */
	protected void handleBack(){
		finishWithAnimation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// The back key is handled here and not passed to super; handleBack decides whether the
		// activity finishes.
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			ret = false;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/*****************************************
	 *			简化页面跳转逻辑
	 *****************************************/
	
	public void openActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		launchActivity(intent);		
	}
	
	public void launchActivity(Intent intent) {
		startActivity(intent);
		// Must follow startActivity so the override applies to that transition; every launch
		// helper here uses the same slide-left pair.
		overridePendingTransition(AppResources.Anim.slide_left_in, AppResources.Anim.slide_left_out);
	}

	public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		launchActivityForResult(intent, requestCode);
	}
	
	public void launchActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(AppResources.Anim.slide_left_in, AppResources.Anim.slide_left_out);	
	}
	
	public void finishWithAnimation() {
		finish();
		// The slide-right pair mirrors the slide-left one used when screens are opened.
		overridePendingTransition(AppResources.Anim.slide_right_in, AppResources.Anim.slide_right_out);
	}
	
	/**
	 * 显示一个Toast
	 * @param resId toast内容的StringID
	 */
	public void showToast(int resId) {
		if(toastEnabled){
			showShortToast(getString(resId));
		}
	}
	public void showToastResource(int resId) {
		if(toastEnabled){
			showShortToast(getString(resId));
		}
	}
	
	public void showLongToast(String msg) {
		if(toastEnabled){
           	// Posted through runOnUiThread, so the toast helpers can be called from a background
           	// thread.
           	this.runOnUiThread(new LongToastRunnable(this, msg));
		}
	}

	public void showShortToast(String msg) {
		if(toastEnabled){
		    this.runOnUiThread(new ShortToastRunnable(this, msg));
		}
	}

	public void showErrorToast(LinkusException ex) {
		if (ex != null) {
			// A null exception shows nothing; otherwise ErrorMessages turns it into the text of a
			// short toast.
			showShortToast(ErrorMessages.getErrorMessage(ex, this));
		}
	}
	
	public void showLoading() {
		// Does nothing unless initLoading found all three overlay views.
		if (loadingLayout != null && loadingText != null && loadingIcon != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingText.setText(AppResources.StringIds.loading);
		}
	}
	
	public void showLoadingMessage(int resId) {
		if (loadingLayout != null && loadingText != null && loadingIcon != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(resId);
		}
	}
	
	public void hideLoading() {
		// Hides the overlay and its text, and leaves the icon's visibility unchanged.
		if (loadingLayout != null && loadingText != null) {
			loadingLayout.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
		}
	}
	
	public void setLoadingText(int resId) {
		if (loadingText != null) {
			loadingText.setText(resId);
		}
	}

	public void showLoadingError() {
		// Hiding the icon marks the error state: LoadingClickListener only retries while the icon
		// is not visible.
		if (loadingLayout != null && loadingIcon != null && loadingText != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(AppResources.StringIds.loading_error);
		}
	}

	public void showErrorMessage(int resId) {
		if (loadingLayout != null && loadingIcon != null && loadingText != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIcon.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText(resId);
		}
	}
	
	public void showLoadError(LinkusException ex) {
		// ex must not be null; the no_data code gets its own message, and every other code gets
		// the generic loading error.
		if (ex.getCode() == LinkusException.no_data) {
			showErrorMessage(AppResources.StringIds.no_data);
		} else {
			showLoadingError();
		}
	}

	protected void hideKeyboard(IBinder windowToken) {
		// A null token is ignored. HIDE_NOT_ALWAYS does not close a keyboard that the user opened
		// explicitly.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
