/*
 * Updates the background of the forgotten-password, register or login button as it is touched,
 * matched by view id. It returns false so the touch still reaches the button's click handling.
 * Other views are left alone.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.MotionEvent;
import android.view.View;

import net.alnetro.powerstripplus.R;

class LoginTouchListener implements View.OnTouchListener {

    final LoginFragment fragment;

    /**
     * 点击的时候改变背景色
     */
    LoginTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.find_pass_btn) {
            fragment.changeBackgroudColor(event, fragment.findPassBtn);
        } else if (v.getId() == R.id.register_btn) {
            fragment.changeBackgroudColor(event, fragment.registerBtn);
        } else if (v.getId() == R.id.login_btn) {
            fragment.changeBackgroudColor(event, fragment.loginBtn);
        }
        return false;
    }

}
