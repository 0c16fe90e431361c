/*
 * Handles the result of the troubleshooting config request. The progress indicator is dismissed on
 * both the result path and the failure path. Only a non-empty powerstripFAQ list opens a
 * WebViewFragment.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.ProblemCategoryConfig;
import net.alnetro.powerstripplus.rx.ResultSubscriber;

class ProblemCategoryCallback extends ResultSubscriber<ProblemCategoryConfig> {

    private final SettingFragment fragment;

    ProblemCategoryCallback(SettingFragment settingFragment) {
        fragment = settingFragment;
    }

    @Override
    public void onResult(ProblemCategoryConfig problemConfig) {
        fragment.dismissProgress();
        // A null config, a null FAQ list or an empty one all skip navigation, leaving only the
        // dismissed progress.
        if (problemConfig != null && problemConfig.powerstripFAQ != null && problemConfig.powerstripFAQ.size() != 0) {
            fragment.logger.i("findProblemCategory:" + problemConfig.powerstripFAQ.size());
            Bundle bundle = new Bundle();
            bundle.putString("title", fragment.activity.getString(R.string.trouble_shooting));
            // The whole config goes to the web view as a serializable under data, with
            // isTroubleShooting set to true.
            bundle.putSerializable("data", problemConfig);
            bundle.putBoolean("isTroubleShooting", true);
            fragment.startFragment(WebViewFragment.newInstance(bundle));
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        fragment.dismissProgress();
    }
}
