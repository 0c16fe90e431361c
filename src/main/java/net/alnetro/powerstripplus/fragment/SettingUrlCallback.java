/*
 * Receives a URL string for the settings screen, and dismisses the progress on both paths. A
 * non-null value is stored in AppConstants.defaultValue, logged, put under url in the given bundle
 * and opened in a WebViewFragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;

import net.alnetro.powerstripplus.AppConstants;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class SettingUrlCallback extends ResultSubscriber<String> {

    private final SettingFragment fragment;
    /**
     * Bundle supplied by the caller. The URL is added here before it is handed to the web view.
     */
    private final Bundle bundle;

    SettingUrlCallback(SettingFragment settingFragment, Bundle bundle) {
        fragment = settingFragment;
        this.bundle = bundle;
    }

    @Override
    public void onFailure(Throwable throwable) {
        fragment.dismissProgress();
    }

    @Override
    public void onResult(String defaultValue) {
        fragment.dismissProgress();
        if (defaultValue != null) {
            AppConstants.defaultValue = defaultValue;
            fragment.logger.i("empty:" + AppConstants.defaultValue);
            bundle.putString("url", AppConstants.defaultValue);
            fragment.startFragment(WebViewFragment.newInstance(bundle));
        }
    }
}
