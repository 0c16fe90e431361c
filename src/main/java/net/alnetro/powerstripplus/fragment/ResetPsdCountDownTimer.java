/*
 * Counts down the SMS resend wait on the reset-password detail screen. Each tick shows the
 * remaining seconds and keeps the timer text unclickable. When time runs out, it switches to the
 * resend prompt.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.CountDownTimer;
import android.view.View;

import net.alnetro.powerstripplus.R;

class ResetPsdCountDownTimer extends CountDownTimer {

    final ResetPsdDetailFragment fragment;

    ResetPsdCountDownTimer(ResetPsdDetailFragment resetPsdDetailFragment, long millis, long countDownInterval) {
        super(millis, countDownInterval);
        fragment = resetPsdDetailFragment;
    }

    @Override
    public void onTick(long countdown) {
        fragment.smsTimeView.setClickable(false);
        // Integer division truncates, so 59900 ms left shows as 59.
        fragment.smsTimeView.setText(String.format(this.fragment.getString(R.string.sms_tips), countdown / 1000 + ""));
    }

    @Override
    public void onFinish() {
        this.fragment.resendView.setVisibility(View.VISIBLE);
        this.fragment.smsTimeView.setText(R.string.sms_noaccept);
        this.fragment.smsTimeView.setTextColor(this.fragment.activity.getResources().getColor(R.color.color_434343));
        // A new resend listener bound to this timer is attached on each finish. That listener
        // reads the fragment through the timer.
        this.fragment.resendView.setOnClickListener(new ResetPsdResendClickListener(this));
    }
}
