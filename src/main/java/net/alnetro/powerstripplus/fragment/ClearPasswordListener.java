/*
 * When the clear icon of a ClearEditText is tapped, empties the login fragment's password field;
 * the tapped view is not used.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;

import net.alnetro.linkus.helper.view.ClearEditText;

class ClearPasswordListener implements ClearEditText.OnClearIconClickListener {

    final LoginFragment fragment;

    /**
     * 清除密码的回调
     */
    ClearPasswordListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClear(View v) {
        fragment.password.setText("");
    }

}
