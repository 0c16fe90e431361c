/*
 * Finishes a login. On a null result it clears the timer task cache, saves the user, opens
 * MainActivity and posts a RefreshEvent; a non-null result is shown as an error. The loading
 * dialog is dismissed in every path, including stream failure.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.Intent;

import de.greenrobot.event.EventBus;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.events.RefreshEvent;
import net.alnetro.powerstripplus.rx.ResultSubscriber;
import net.alnetro.powerstripplus.api.DeviceService;
import net.alnetro.powerstripplus.widget.LoadingDialog;

class LoginSubscriber extends ResultSubscriber<LinkusException> {

    final LoadingDialog dialog;
    final LoginFragment fragment;

    /**
     * 登录成功的回调
     */
    LoginSubscriber(LoginFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onNext(LinkusException e) {
        if (e == null) {
            try {
                // If clearTimerTaskCache or saveUser throws, MainActivity is not launched and no
                // RefreshEvent is posted; the exception is shown instead.
                DeviceService.clearTimerTaskCache();
                fragment.saveUser();

                // 跳转到主界面
                Intent intent = new Intent(fragment.activity, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing MainActivity in the
                // task are closed instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.activity.launchActivity(intent);
                EventBus.getDefault().post(new RefreshEvent());
            } catch (LinkusException e1) {
                fragment.showError(e1);
            }
        } else {
            fragment.showError(e);
        }
        dialog.dismiss();
    }

    @Override
    public void onFailure(Throwable error) {
        // A stream failure shows no message; it only closes the dialog.
        dialog.dismiss();
    }

}
