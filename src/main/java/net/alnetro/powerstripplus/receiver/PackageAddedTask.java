package net.alnetro.powerstripplus.receiver;

import android.content.Context;
import android.content.Intent;

import net.alnetro.linkus.helper.PackageHelper;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.manager.ApkUpdater;
import net.alnetro.powerstripplus.utils.AppSettings;

/**
 * Runs after a package install. When the installed package is this app and its installed version
 * code has reached the stored update version, it cancels that update download and clears the
 * stored version info.
 */
class PackageAddedTask implements Runnable {

    final PackageAddedReceiver receiver;
    final Intent intent;
    final Context context;

    PackageAddedTask(PackageAddedReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    public void run() {
        // The data string has the form "package:<name>", so installing this app itself ends with
        // its own package name.
        if (intent.getDataString().endsWith(context.getPackageName())) {//安装自身
            ApkVersionInfo info = AppSettings.getInstance().getApkVersionInfo();
            //新版本已安装
            if (info != null && info.version_code <= PackageHelper.getVersionCode(context, context.getPackageName())) {
                ApkUpdater.getInstance().cancelDownload(info);
                AppSettings.getInstance().clearApkVersionInfo();
            }
        }
    }

}
