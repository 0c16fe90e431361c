/*
 * Runs when the splash stream emits, and picks the next screen. After the loading view is hidden,
 * a logged-in user goes to MainActivity with CoreService's screen lock set. Any other user goes to
 * LoginActivity. The splash activity finishes either way.
 */
package net.alnetro.powerstripplus.fragment;

import android.content.Intent;

import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.activity.LoginActivity;
import net.alnetro.powerstripplus.activity.MainActivity;
import net.alnetro.powerstripplus.service.CoreService;

import rx.functions.Action1;

class SplashNavigateAction implements Action1 {

    private final SplashFragment fragment;

    SplashNavigateAction(SplashFragment splashFragment) {
        fragment = splashFragment;
    }

    @Override
    public void call(Object aLong) {
        // The item must be a Long, or the cast throws ClassCastException.
        navigate((Long) aLong);
    }

    public void navigate(Long aLong) {
        fragment.hideLoading();
        if (MyApplication.isUserLogined()) {
            // The screen-lock flag is set before MainActivity is launched.
            CoreService.setScreenLocked(true);
            fragment.activity.launchActivity(new Intent(fragment.activity, MainActivity.class));
            fragment.activity.finish();
            return;
        }
        fragment.activity.launchActivity(new Intent(fragment.activity, LoginActivity.class));
        fragment.activity.finish();
    }
}
