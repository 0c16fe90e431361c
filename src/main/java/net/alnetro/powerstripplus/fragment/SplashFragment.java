package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.view.View;

import java.util.concurrent.TimeUnit;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.rx.RxTransformers;

import rx.Observable;

/**
 * The first screen: shows the product for a moment, then goes on to the login or main screen.
 */
public class SplashFragment extends BaseFragment {

    /** How long the splash screen stays, in milliseconds. */
    static final long SPLASH_DELAY = 1500L;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_splash;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Navigation waits only for the fixed 1500 ms, not for any loading.
        subscriptions.add(Observable.timer(SPLASH_DELAY, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.<Long>mainThread())
                .subscribe(new SplashNavigateAction(this)));
    }
}
