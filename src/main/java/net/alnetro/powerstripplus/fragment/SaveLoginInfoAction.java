/*
 * Rx action that saves the fragment's user through AppSettings when the login result is null; a
 * non-null LinkusException saves nothing.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.utils.AppSettings;

import rx.functions.Action1;

class SaveLoginInfoAction implements Action1<LinkusException> {

    final LoginFragment fragment;

    /**
     * 登录成功之后保存用户信息到本地
     */
    SaveLoginInfoAction(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(LinkusException vt) {
        saveLoginInfo(vt);
    }

    public void saveLoginInfo(LinkusException e) {
        if (e == null) {
            // 保存登录信息
            AppSettings.getInstance().saveUser(fragment.user);
        }
    }

}
