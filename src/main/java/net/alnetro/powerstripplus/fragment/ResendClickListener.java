/*
 * Handles a tap on the register screen's resend link after the countdown has finished. It hides
 * the link, restores the green timer colour, restarts the countdown and requests a new SMS code.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class ResendClickListener implements View.OnClickListener {

    private final SmsCountDownTimer timer;

    ResendClickListener(SmsCountDownTimer smsCountDownTimer) {
        timer = smsCountDownTimer;
    }

    @Override
    public void onClick(View view) {
        timer.fragment.resend.setVisibility(View.GONE);
        timer.fragment.smsTime.setTextColor(timer.fragment.activity.getResources().getColor(R.color.color_77bd26));
        timer.fragment.startCountDown();
        // The countdown restarts before the request goes out, so the timer text is already ticking
        // while the code is sent.
        timer.fragment.requestSmsCode();
    }
}
