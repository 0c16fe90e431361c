/*
 * Handles a tap on the reset-password resend link once the countdown ends. It hides the link,
 * turns the timer text green, restarts the countdown and resends the code.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class ResetPsdResendClickListener implements View.OnClickListener {

    private final ResetPsdCountDownTimer timer;

    ResetPsdResendClickListener(ResetPsdCountDownTimer resetPsdCountDownTimer) {
        timer = resetPsdCountDownTimer;
    }

    @Override
    public void onClick(View view) {
        timer.fragment.resendView.setVisibility(View.GONE);
        timer.fragment.smsTimeView.setTextColor(timer.fragment.activity.getResources().getColor(R.color.color_77bd26));
        timer.fragment.startCountdown();
        // The countdown is restarted before resendCode, matching the order used on the register
        // screen.
        timer.fragment.resendCode();
    }
}
