/*
 * Dispatches clicks on the login screen by view id. The login button starts the login, the
 * forgotten-password and register buttons open their fragments through startFragment, and
 * iv_notshow toggles password visibility. Any other id is ignored.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.powerstripplus.R;

class LoginClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    /**
     * 登录点击监听
     */
    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                fragment.onLoginClick(v);
                break;
            case R.id.find_pass_btn:
                fragment.startFragment(ResetPsdFragment.newInstance());
                break;
            case R.id.register_btn:
                fragment.startFragment(RegisterFragment.newInstance());
                break;
            case R.id.iv_notshow:
                fragment.togglePasswordVisibility();
                break;
            default:
                break;
        }
    }

}
