/*
 * Collects a phone number, checks its format, asks the user to confirm it in a dialog, then
 * requests a registration SMS code through the user service. The button click leads to
 * confirmNumber, and the dialog's confirm listener is handed this fragment. requestSmsCode runs
 * the request through a deferred Observable and passes the outcome to an error callback that also
 * holds this fragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
 * Sign-up, first step: the phone number. Once the user confirms it, an SMS code is requested and
 * the details step opens.
 */
public class RegisterFragment extends BaseTitleFragment {

    ClearEditText username;
    Button loginBtn;
    TextView agreement;
    ConfirmDialog sendCodeDialog;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_register;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.register);
        username = findView(R.id.username);
        loginBtn = findView(R.id.login_btn);
        agreement = findView(R.id.agreement);
        // One touch listener instance is shared by the button and the agreement text.
        RegisterButtonTouchListener touchListener = new RegisterButtonTouchListener(this);
        loginBtn.setOnTouchListener(touchListener);
        agreement.setOnTouchListener(touchListener);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmNumber();
            }
        });
    }

    /**
     * Trimmed, so leading or trailing spaces neither fail the format check nor reach the dialog
     * text or the request.
     */
    String getUsername() {
        return username.getText().toString().trim();
    }

    /** Asks the user to confirm the number the code goes to. */
    void confirmNumber() {
        // A number that fails the check stops here with a toast, so no dialog is built and no
        // request is made.
        if (!RegexValidator.isMobileNumber(getUsername())) {
            showToast(R.string.wrong_format_phone);
            return;
        }
        // A new dialog is built on each valid click and replaces the one held in sendCodeDialog.
        sendCodeDialog = new ConfirmDialog.Builder(activity)
                .setMessage(getString(R.string.send_sms_code_to, getUsername())).build();
        sendCodeDialog.show();
        sendCodeDialog.setConfirmListener(new RegisterConfirmClickListener(this));
    }

    void requestSmsCode(String accountNumber) {
        // defer calls the supplier only when the chain is subscribed, so the request starts here
        // and not when the Observable is built; the subscription is kept in subscriptions.
        subscriptions.add(Observable.defer(new RegisterCodeSupplier(this, accountNumber))
                .compose(RxTransformers.mainThread())
                .subscribe(new RegisterFragmentErrorCallback(this)));
    }

    /** Null when the code was sent. */
    static LinkusException sendSmsCode(String mobile) {
        // Failure comes back as the returned LinkusException instead of being thrown, so the
        // outcome can be passed on as a value; exceptions of other types are not caught here.
        RegisterInfo info = new RegisterInfo();
        info.mobile = mobile;
        try {
            ServiceLocator.getUserService().requestRegisterSmsCode(info);
            return null;
        } catch (LinkusException e) {
            return e;
        }
    }
}
