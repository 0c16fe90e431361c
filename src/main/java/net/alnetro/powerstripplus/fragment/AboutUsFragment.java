/*
 * Shows the About screen with the installed version name and checks the server for a newer build
 * as soon as the views are set up. checkUpdate shows a cancelable progress dialog and defers
 * AboutUsVersionTask, so the work starts only on subscription on an io thread;
 * ApkVersionSubscriber then receives the result on the main thread. loadVersionInfo makes a
 * synchronous service call and reconciles its answer with the version info cached in AppSettings.
 * Errors are handed to AboutUsErrorTask and the progress dialog is dismissed.
 */
package net.alnetro.powerstripplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.alnetro.linkus.helper.AppUtils;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.api.ServiceLocator;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.rx.RxTransformers;
import net.alnetro.powerstripplus.manager.ApkUpdater;
import net.alnetro.powerstripplus.utils.AppSettings;

import rx.Observable;

public class AboutUsFragment extends BaseTitleFragment {
    private View rootView2;
    private ImageView logoView;
    private TextView nameView;
    private TextView copyrightView;
    private TextView updateView;

    /**
     * An empty arguments bundle is still attached, so getArguments never returns null for
     * instances made here.
     */
    public static AboutUsFragment newInstance() {
        Bundle args = new Bundle();
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        TextView versionView = (TextView)rootView.findViewById(R.id.tv_version);
        initTitleBar(rootView);
        titleBar.setTitleTxt(R.string.about_us);
        // The update check starts before the version text is filled in; the progress dialog
        // appears at once while the lookup is scheduled.
        checkUpdate();
        String versionName = AppUtils.getAppVersionName(activity, activity.getPackageName());
        if (!TextUtils.isEmpty(versionName)) {
            versionView.setText(versionName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    private void checkUpdate() {
        showCancelableProgress(R.string.checking_update, new AboutUsCancelListener(this));
        // defer postpones creating the observable until subscription. The mainThread transformer
        // subscribes on io and delivers to the subscriber on the Android main thread.
        Observable.defer(new AboutUsVersionTask(this))
          .compose(RxTransformers.mainThread())
          .subscribe(new ApkVersionSubscriber(this));
    }

    /**
     * Returns the server's entry when it is newer than the cached one, otherwise the cached entry.
     * It returns null when the server gives nothing or a LinkusException is thrown before the
     * result is assigned.
     */
    final ApkVersionInfo loadVersionInfo() {
        ApkVersionInfo latestVersionInfo = null;
        try {
            int versionCode = AppUtils.getAppVersionCode(activity.getApplicationContext(), activity.getPackageName());
            ApkVersionInfo oldVersionInfo = AppSettings.getInstance().getApkVersionInfo();
            latestVersionInfo = ServiceLocator.getBaseService().getLatestAppVersion(versionCode, activity.getPackageName());

            if (latestVersionInfo != null) {
                // Example: cached version_code 5 and server 7 clears the cache, cancels any
                // download for version 5 and returns 7. Cached 7 and server 7 (or lower) returns
                // the cached object instead.
                if (oldVersionInfo == null || oldVersionInfo.version_code < latestVersionInfo.version_code) {
                    AppSettings.getInstance().clearApkVersionInfo();

                    ApkUpdater.getInstance().cancelDownload(oldVersionInfo);
                } else {
                    latestVersionInfo = oldVersionInfo;
                }
            }
        } catch (LinkusException e) {
            // The error is not shown directly here; it is wrapped in AboutUsErrorTask and passed
            // to MyApplication.post, and the progress dialog is dismissed.
            MyApplication.post(new AboutUsErrorTask(this, e));

            dismissProgress();
        }
        return latestVersionInfo;
    }

}
