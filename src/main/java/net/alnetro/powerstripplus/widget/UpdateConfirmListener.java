/*
 * Dialog button listener that ignores which button was pressed and asks the ApkUpdater singleton
 * to download the version in info; DialogFactory sets it as the update dialog's cancel listener.
 */
package net.alnetro.powerstripplus.widget;

import android.content.DialogInterface;

import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.manager.ApkUpdater;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final ApkVersionInfo info;

    UpdateConfirmListener(ApkVersionInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApkUpdater.getInstance().startDownload(info);
    }
}
