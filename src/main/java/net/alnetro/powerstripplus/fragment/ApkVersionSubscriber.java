/*
 * Handles the result of an app version check on the about screen. Progress is hidden first in
 * every path; a null value does nothing more, and a failure shows the error's message as a toast.
 */
package net.alnetro.powerstripplus.fragment;

import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.rx.ResultSubscriber;
import net.alnetro.powerstripplus.manager.ApkUpdater;
import net.alnetro.powerstripplus.widget.DialogFactory;

/**
 * APK新版本信息的回调
 */
class ApkVersionSubscriber extends ResultSubscriber<ApkVersionInfo> {

    final AboutUsFragment fragment;

    ApkVersionSubscriber(AboutUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(ApkVersionInfo value) {
        fragment.dismissProgress();
        if (value != null) {
            // A nonzero downloadId starts the download through the ApkUpdater singleton and shows
            // a toast; a value of 0 opens the update dialog instead.
            if (value.downloadId != 0L) {
                ApkUpdater.getInstance().startDownload(value);
                fragment.showToast(R.string.new_version_download);
            } else {
                DialogFactory.createUpdateDialog(fragment.activity, value);
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        fragment.dismissProgress();
        fragment.showToast(error.getMessage());
    }
}
