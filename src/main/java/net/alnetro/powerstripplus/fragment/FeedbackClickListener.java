/*
 * Routes clicks on the feedback screen by view id. The snapshot button hides the keyboard and
 * calls showLoadingDialog, and the submit button submits only when validateInput returns true. Any
 * other id is ignored.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.widget.ThrottledClickListener;

class FeedbackClickListener extends ThrottledClickListener {

    final FeedbackFragment fragment;

    /**
     * 反馈点击监听
     */
    FeedbackClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        switch (v.getId()) {
            case R.id.snapshot:
                fragment.hideKeyboard(v.getWindowToken());
                fragment.showLoadingDialog();
                break;
            case R.id.submit_feedback:
                if (fragment.validateInput()) {
                    fragment.submitFeedback();
                }
                break;
            default:
                break;
        }
    }

}
