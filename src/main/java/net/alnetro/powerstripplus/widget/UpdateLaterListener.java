/*
 * Dialog button listener that postpones an update: it sets downloadId to 0, stamps delayUpdateTime
 * with the current milliseconds and saves the changed info through AppSettings.
 */
package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;

import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.utils.AppSettings;

final class UpdateLaterListener implements DialogInterface.OnClickListener {
    final ApkVersionInfo info;

    UpdateLaterListener(ApkVersionInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        info.downloadId = 0;
        info.delayUpdateTime = System.currentTimeMillis();
        AppSettings.getInstance().saveApkVersionInfo(info);
    }
}
