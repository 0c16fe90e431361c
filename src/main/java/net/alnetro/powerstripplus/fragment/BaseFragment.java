/*
 * Common base for the app's fragments. onCreateView inflates the layout from getLayoutId, binds
 * ButterKnife views, then calls initViews. The class also offers navigation, toasts, loading
 * overlays and dialogs built on the host BaseActivity. onStart stores this fragment in
 * MyApplication.currentFragment and posts a DrawerLockEvent that unlocks the drawer only for
 * MainFragment. onDestroy clears that reference, unbinds, ends the Rx subscriptions and, inside
 * MainActivity, unlocks the drawer again when the top back-stack entry is named after
 * MainFragment. The resumed flag gates every toast.
 */
package net.alnetro.powerstripplus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.helper.app.ErrorMessages;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.dialog.CustomProgressDialog;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.activity.BaseActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.events.DrawerLockEvent;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView; findView returns null before then.
     */
    public View rootView;
    /**
     * Starts true and is cleared in onStop, not onPause, so toasts still appear while the fragment
     * is paused but not yet stopped.
     */
    public boolean resumed = true;
    public boolean keepAlive = true;
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    protected boolean visibleToUser;
    /**
     * Assigned in onAttach and never cleared here.
     */
    protected BaseActivity activity;
    /**
     * Reused only while it is showing; showConfirmDialog builds a new one otherwise.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Holds the most recently shown progress dialog; dismissProgress dismisses it and clears the
     * reference.
     */
    private CustomProgressDialog progressDialog;
    /**
     * These optional overlay views are found by BaseTitleFragment.initLoading, and every loading
     * helper null-checks them.
     */
    public View loadingView;
    public ProgressBar progressBar;
    public TextView loadingText;

    /**
     * Subscriptions added here are all unsubscribed in onDestroy. After that, the composite
     * unsubscribes anything added to it immediately.
     */
    public rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private Unbinder unbinder;

    protected LinkusLogger logger = LinkusLogger.getLogger(BaseFragment.class.getSimpleName());

    protected BaseActivity getBaseActivity() {
        return activity;
    }

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Unchecked cast to the caller's expected type; a mismatched type fails with
     * ClassCastException at the call site.
     */
    protected <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager adds the view itself. Binding happens
        // before initViews so subclasses can use bound fields there.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every started fragment overwrites the global, so the most recently started one wins.
        MyApplication.currentFragment = this;
        if (MyApplication.currentFragment instanceof MainFragment) {
            EventBus.getDefault().post(new DrawerLockEvent(false));
        } else {
            EventBus.getDefault().post(new DrawerLockEvent(true));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        subscriptions.unsubscribe();
        // Clears the global only if it still points here, so a newer fragment's entry survives.
        if (equals(MyApplication.currentFragment)) {
            MyApplication.currentFragment = null;
        }
        if (activity instanceof MainActivity) {
            // Only the top back-stack entry is checked. When its name equals MainFragment's simple
            // class name the drawer is unlocked. With no entries nothing is posted.
            int backCount = activity.getSupportFragmentManager().getBackStackEntryCount();
            if (backCount >= 1) {
                String currentFragmentName = activity.getSupportFragmentManager().getBackStackEntryAt(backCount - 1).getName();
                logger.i(backCount);
                logger.i(currentFragmentName);
                logger.i(MainFragment.class.getSimpleName());
                if (currentFragmentName.equals(MainFragment.class.getSimpleName())) {
                    EventBus.getDefault().post(new DrawerLockEvent(false));
                }
            }
        }
    }

    /**
     * Delegates to BaseActivity.showFragment. A null fragment, or a call before onAttach has set
     * activity, does nothing.
     */
    protected void startFragment(BaseFragment fragment) {
        if (fragment!=null && activity != null) {
            activity.showFragment(fragment);
        }
    }

    /**
     * Goes through the activity's replaceFragment, not showFragment.
     */
    protected void addFragment(BaseFragment fragment) {
        if (fragment != null && activity != null) {
            activity.replaceFragment(fragment);
        }
    }

    protected void goBack() {
        if (activity != null) {
            activity.popFragment();
        }
    }

    public void startActivity(Class<? extends Activity> activityClass, Bundle args) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtras(args);
        startActivity(intent);
    }

    public void startActivityForResultClass(Class<? extends Activity> activityClass, int requestCode) {
        Intent intent = new Intent(activity, activityClass);
        startActivityWithAnim(intent, requestCode);
    }

    /**
     * overridePendingTransition must follow the start call for the slide animation to apply to it.
     */
    public void startActivityWithAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public void onTipRes(int resId) {

    }

    /**
     * Toasts raised after onStop are dropped silently.
     */
    public void showToast(int resId) {
        if (resumed) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null exception shows nothing. Otherwise the message comes from ErrorMessages and passes
     * the same resumed check.
     */
    public void showError(LinkusException e) {
        if (e != null) {
            showToast(ErrorMessages.getErrorMessage(e, getActivity()));
        }
    }

    public void showToast(String message) {
        if (resumed) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the overlay and spinner only; the text view is hidden but reset to the generic loading
     * string.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
            loadingText.setText(R.string.loading);
        }
    }

    /**
     * Unlike showLoading, this does nothing unless all three loading views exist.
     */
    public void showLoadingText(int stringRes) {
        if (loadingView != null && loadingText != null && progressBar != null) {
            loadingView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(stringRes);
        }
    }

    /**
     * Swaps the spinner for the error text while the overlay stays visible.
     */
    public void showLoadingError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading_error);
        }
    }

    public void onRetry() {
    }

    /**
     * Only the overlay is hidden; the spinner and text keep their visibility for the next show.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showConfirmDialog(String title, String message) {
        // A dialog that is already showing is left alone, so repeated calls do not stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(activity, title, message, getString(R.string.confirm),true, true);

            confirmDialog.setCancelListener(new BaseFragmentPositiveListener(this));

            confirmDialog.setConfirmListener(new BaseFragmentNegativeListener(this));
            confirmDialog.setDismissible(false);
            confirmDialog.show();
        }
    }

    protected void dismissConfirm() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Does the same as dismissConfirm. Neither clears confirmDialog, so showConfirmDialog relies
     * on isShowing to decide whether to build a new one.
     */
    protected void cancelConfirm() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Not cancelable: it stays until dismissProgress is called.
     */
    public void showProgress(int stringRes) {
        progressDialog = new CustomProgressDialog(activity);
        progressDialog.setMessage(stringRes);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * Cancelling the dialog, for example with back, calls the given listener, so callers can react
     * to the user abandoning the wait.
     */
    public void showCancelableProgress(int stringRes, DialogInterface.OnCancelListener onCancelListener) {
        progressDialog = new CustomProgressDialog(activity);
        progressDialog.setMessage(stringRes);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    /**
     * After the first call the reference is null, so repeated calls do nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
