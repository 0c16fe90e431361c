/*
 * Gives the register screen's login_btn and agreement views a touch alpha effect. It passes each
 * event and the matching fragment view to applyTouchAlpha.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class RegisterButtonTouchListener implements View.OnTouchListener {

    private final RegisterFragment fragment;

    RegisterButtonTouchListener(RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.login_btn) {
            fragment.applyTouchAlpha(event, fragment.loginBtn);
        } else if (view.getId() == R.id.agreement) {
            fragment.applyTouchAlpha(event, fragment.agreement);
        }
        // Returning false lets both views still receive their clicks.
        return false;
    }
}
