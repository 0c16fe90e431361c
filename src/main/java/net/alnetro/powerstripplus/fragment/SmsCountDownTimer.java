/*
 * Counts down the SMS wait on the register detail screen. Each tick shows the whole seconds left
 * and keeps the timer text unclickable. On finish it shows the resend link, a not-received message
 * and a grey colour.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.CountDownTimer;
import android.view.View;

import net.alnetro.powerstripplus.R;

class SmsCountDownTimer extends CountDownTimer {

    final RegisterDetailFragment fragment;

    SmsCountDownTimer(RegisterDetailFragment registerDetailFragment, long millis, long countDownInterval) {
        super(millis, countDownInterval);
        fragment = registerDetailFragment;
    }

    @Override
    public void onTick(long countdown) {
        this.fragment.smsTime.setClickable(false);
        // Integer division drops the remainder, so 30999 ms left is shown as 30.
        this.fragment.smsTime.setText(String.format(this.fragment.getString(R.string.sms_tips), countdown / 1000 + ""));
    }

    @Override
    public void onFinish() {
        this.fragment.resend.setVisibility(View.VISIBLE);
        this.fragment.smsTime.setText(R.string.sms_noaccept);
        this.fragment.smsTime.setTextColor(this.fragment.activity.getResources().getColor(R.color.color_434343));
        // Each finish attaches a fresh ResendClickListener that reaches the fragment through this
        // timer.
        this.fragment.resend.setOnClickListener(new ResendClickListener(this));
    }
}
