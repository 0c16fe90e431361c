/*
 * Changes the submit button's background to follow the touch event. It returns false, so the event
 * is not consumed and normal click handling still runs.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class FeedbackTouchListener implements View.OnTouchListener {

    final FeedbackFragment fragment;

    /**
     * 反馈Touch监听，按下的时候改变背景色
     */
    FeedbackTouchListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.submit_feedback) {
            fragment.changeBackgroudColor(event, fragment.submitButton);
        }
        return false;
    }
    
}
