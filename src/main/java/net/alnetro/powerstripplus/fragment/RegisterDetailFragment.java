/*
 * Second step of sign-up: takes the mobile number from its arguments, collects the SMS code and
 * password, and submits them. A countdown starts as soon as the views are built, and
 * requestSmsCode can ask for a new code. Both requests run as deferred Observables composed with
 * RxTransformers.mainThread and kept in subscriptions.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.RegisterInfo;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.widget.ExtEditText;

import rx.Observable;

/**
 * Sign-up, second step: the SMS code and the password, with a countdown before the code can be
 * sent again.
 */
public class RegisterDetailFragment extends BaseTitleFragment {

    static final String ARG_MOBILE = "mobile";
    /**
     * 60000 ms counted in 1000 ms ticks, a 60-second countdown in one-second steps.
     */
    static final long SMS_WAIT = 60000L;

    String mobileNumber;
    EditText smsCode;
    ExtEditText password;
    TextView smsTime;
    TextView resend;
    Button submit;
    /** Whether the password is shown as text. */
    boolean smsCodeSent;
    private SmsCountDownTimer countDownTimer;

    public static RegisterDetailFragment newInstance(String mobile) {
        RegisterDetailFragment fragment = new RegisterDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_register_detail;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.register);
        mobileNumber = getArguments().getString(ARG_MOBILE);
        smsCode = findView(R.id.sms_code);
        password = findView(R.id.password);
        smsTime = findView(R.id.sms_time);
        resend = findView(R.id.resend);
        submit = findView(R.id.submit);
        password.setDrawableRightListener(new PasswordVisibilityToggle(this));
        submit.setOnTouchListener(new SubmitTouchListener(this));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        // The countdown starts when the views are built, without waiting for a resend.
        startCountDown();
    }

    void startCountDown() {
        // Cancelling first keeps a single countdown running when it restarts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new SmsCountDownTimer(this, SMS_WAIT, 1000L);
        countDownTimer.start();
    }

    /** Sends the code again. */
    void requestSmsCode() {
        // defer puts off creating the work until the chain is subscribed, so the supplier runs at
        // subscription and not when this line builds the chain.
        subscriptions.add(Observable.defer(new RegisterCheckSupplier(this))
                .compose(RxTransformers.mainThread())
                .subscribe(new RegisterErrorCallback(this)));
    }

    /**
     * Reuses RegisterFragment's static sendSmsCode for the given number.
     */
    LinkusException sendSmsCode(String mobile) {
        return RegisterFragment.sendSmsCode(mobile);
    }

    void register() {
        if (TextUtils.isEmpty(smsCode.getText())) {
            showToast(R.string.sms_noaccept);
        } else if (password.length() < 6) {
            showToast(R.string.plz_input_password);
        } else {
            subscriptions.add(Observable.defer(new RegisterRequestSupplier(this))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new RegisterSuccessCallback(this)));
        }
    }

    /** Null when the account was made. */
    LinkusException submitRegister() {
        RegisterInfo info = new RegisterInfo();
        info.mobile = mobileNumber;
        // The code is trimmed while the password is sent as typed, and re_password repeats it
        // because the screen asks for it once.
        info.smscode = smsCode.getText().toString().trim();
        info.password = password.getText().toString();
        info.re_password = info.password;
        try {
            // A failure comes back as the returned exception rather than being thrown, so the
            // deferred chain can pass it on as a value.
            ServiceLocator.getUserService().register(info);
            return null;
        } catch (LinkusException e) {
            return e;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not keep ticking for a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
