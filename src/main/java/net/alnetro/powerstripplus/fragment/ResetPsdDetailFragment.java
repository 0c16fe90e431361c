/*
 * Takes the SMS code and the new password twice, checks them on the phone, then resets the
 * password through the user service. The mobile and uid from the arguments fill one RegisterInfo
 * that both the resend request and the reset request send, and resetPassword adds the code and
 * both passwords to it. A countdown starts when the views are set up, restarts through
 * startCountdown and is cancelled in onDestroy. Network calls run through deferred Observables
 * whose outcomes go to callback objects that each hold this fragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.RegisterInfo;
import net.alnetro.powerstripplus.rx.RxTransformers;

import rx.Observable;

/**
 * Forgotten password, second step: the SMS code and the new password twice.
 */
public class ResetPsdDetailFragment extends BaseTitleFragment {

    /**
     * Keys under which newInstance stores the arguments that initViews reads back.
     */
    static final String ARG_MOBILE = "mobile";
    static final String ARG_UID = "uid";

    EditText smsCodeEdit;
    EditText newPasswordEdit;
    EditText rePasswordEdit;
    TextView smsTimeView;
    TextView resendView;
    boolean newPsdVisible;
    boolean confirmPsdVisible;
    /**
     * Shared by resend and reset, so fields that resetPassword sets stay in it for any later
     * resend.
     */
    private final RegisterInfo registerInfo = new RegisterInfo();
    private ResetPsdCountDownTimer countDownTimer;

    public static ResetPsdDetailFragment newInstance(String mobile, String uid) {
        ResetPsdDetailFragment fragment = new ResetPsdDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_reset_psd_detail;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.forget_password);
        // Precondition: the fragment is created through newInstance, since getArguments() returns
        // null for a fragment without arguments.
        registerInfo.mobile = getArguments().getString(ARG_MOBILE);
        registerInfo.uid = getArguments().getString(ARG_UID);
        smsCodeEdit = findView(R.id.sms_code);
        newPasswordEdit = findView(R.id.new_password);
        rePasswordEdit = findView(R.id.re_password);
        smsTimeView = findView(R.id.sms_time);
        resendView = findView(R.id.resend);
        ResetPsdClickListener clickListener = new ResetPsdClickListener(this);
        findView(R.id.submit).setOnClickListener(clickListener);
        findView(R.id.img_newPsd).setOnClickListener(clickListener);
        findView(R.id.img_confirmPsd).setOnClickListener(clickListener);
        startCountdown();
    }

    void startCountdown() {
        // Cancelling the running timer first keeps two timers from ticking over the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from RegisterDetailFragment.SMS_WAIT with one tick every 1000 ms.
        countDownTimer = new ResetPsdCountDownTimer(this, RegisterDetailFragment.SMS_WAIT, 1000L);
        countDownTimer.start();
    }

    void resendCode() {
        subscriptions.add(Observable.defer(new ResetPsdRequestSupplier(this))
                .compose(RxTransformers.mainThread())
                .subscribe(new ResetPsdDetailErrorCallback(this)));
    }

    LinkusException sendVerifyCode() {
        try {
            // Sends registerInfo as it currently stands; a failure is returned as the exception,
            // and null means the code was sent.
            ServiceLocator.getUserService().requestResetPasswordSmsCode(registerInfo);
            return null;
        } catch (LinkusException e) {
            return e;
        }
    }

    /** Shows the password as text when it was hidden, and hides it otherwise. */
    void togglePasswordVisible(boolean visible, EditText edit, ImageView icon) {
        // When visible is true the field gets the masked password variation and the ic_notshow
        // icon; when false, the plain visible-password variation and the ic_show icon.
        edit.setInputType(visible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        icon.setImageResource(visible ? R.mipmap.ic_notshow : R.mipmap.ic_show);
        // Puts the cursor back after the last character once the input type has changed.
        edit.setSelection(edit.length());
    }

    void submitNewPassword() {
        // The password is not trimmed, so spaces count toward the six characters and the match.
        String password = newPasswordEdit.getText().toString();
        // Checks run in order and only the first failure shows a toast: the code must be present,
        // the password at least 6 characters, and both fields equal. Example: "12345" typed twice
        // fails on length.
        if (TextUtils.isEmpty(smsCodeEdit.getText())) {
            showToast(R.string.sms_noaccept);
        } else if (password.length() < 6) {
            showToast(R.string.plz_input_password);
        } else if (!password.equals(rePasswordEdit.getText().toString())) {
            showToast(R.string.password_not_match);
        } else {
            // The loading view shows before the request is subscribed.
            showLoading();
            subscriptions.add(Observable.defer(new ResetPsdSupplier(this))
                    .compose(RxTransformers.mainThread())
                    .subscribe(new ResetPsdResultCallback(this)));
        }
    }

    /** Null when the password was changed. */
    LinkusException resetPassword() {
        // Only the code is trimmed; both passwords are sent exactly as typed.
        registerInfo.smscode = smsCodeEdit.getText().toString().trim();
        registerInfo.password = newPasswordEdit.getText().toString();
        registerInfo.re_password = rePasswordEdit.getText().toString();
        try {
            ServiceLocator.getUserService().resetPassword(registerInfo);
            return null;
        } catch (LinkusException e) {
            return e;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is null when initViews never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
