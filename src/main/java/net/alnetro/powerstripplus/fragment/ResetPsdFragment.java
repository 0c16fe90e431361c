/*
 * Checks a typed phone number, confirms it in a dialog and requests a reset-password SMS code for
 * it. validateAccount fills the shared RegisterInfo's mobile and uid, which the dialog text and
 * sendSmsRequest then read. sendCode runs sendSmsRequest through a deferred Observable and hands
 * the outcome to an error callback that holds this fragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import net.alnetro.linkus.helper.RegexValidator;
import net.alnetro.linkus.helper.view.ClearEditText;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.RegisterInfo;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.widget.ConfirmDialog;

import rx.Observable;

/**
 * Forgotten password, first step: the account's phone number, to which a code is sent.
 */
public class ResetPsdFragment extends BaseTitleFragment {

    ClearEditText accountEdit;
    Button loginButton;
    /**
     * The reference is final, but its fields change each time validateAccount succeeds.
     */
    final RegisterInfo registerInfo = new RegisterInfo();
    private ConfirmDialog codeDialog;

    public static ResetPsdFragment newInstance() {
        return new ResetPsdFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_reset_psd;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.forget_password);
        accountEdit = findView(R.id.username);
        loginButton = findView(R.id.login_btn);
        loginButton.setOnTouchListener(new ResetPsdLoginTouchListener(this));
        loginButton.setOnClickListener(new ResetPsdNextClickListener(this));
    }

    boolean validateAccount() {
        String account = accountEdit.getText().toString().trim();
        // On failure a toast shows and registerInfo keeps whatever it held before.
        if (!RegexValidator.isMobileNumber(account)) {
            showToast(R.string.wrong_format_phone);
            return false;
        }
        registerInfo.mobile = account;
        // uid is set to the same number as mobile.
        registerInfo.uid = account;
        return true;
    }

    void showCodeDialog(View view) {
        // Each call builds a new dialog and replaces codeDialog, so dismissDialog reaches only the
        // latest one.
        codeDialog = new ConfirmDialog.Builder(activity)
                .setMessage(getString(R.string.send_sms_code_to, registerInfo.mobile)).build();
        codeDialog.show();
        codeDialog.setConfirmListener(new ResetPsdConfirmClickListener(this));
    }

    void dismissDialog() {
        // Null until a dialog has been shown, and then there is nothing to dismiss.
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
    }

    void sendCode() {
        subscriptions.add(Observable.defer(new ResetPsdCodeSupplier(this))
                .compose(RxTransformers.mainThread())
                .subscribe(new ResetPsdFragmentErrorCallback(this)));
    }

    /** Null when the code was sent. */
    LinkusException sendSmsRequest() {
        // Failure is returned as the exception rather than thrown; null means the code was sent.
        try {
            ServiceLocator.getUserService().requestResetPasswordSmsCode(registerInfo);
            return null;
        } catch (LinkusException e) {
            return e;
        }
    }

    void updateTouchAlpha(MotionEvent event, View view) {
        applyTouchAlpha(event, view);
    }
}
