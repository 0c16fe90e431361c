/*
 * Applies the fragment's touch alpha effect to loginButton for touches on the login_btn view only.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class ResetPsdLoginTouchListener implements View.OnTouchListener {

    private final ResetPsdFragment fragment;

    ResetPsdLoginTouchListener(ResetPsdFragment resetPsdFragment) {
        fragment = resetPsdFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.login_btn) {
            fragment.updateTouchAlpha(event, fragment.loginButton);
        }
        // Returning false keeps the event unconsumed, so clicks still reach the button.
        return false;
    }
}
