/*
 * Turns a notification-click broadcast into an action on that download: running or pending
 * downloads are paused, paused ones resumed, failed ones retried, and successful ones left alone.
 */
package net.alnetro.linkus.helper.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("net.alnetro.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
			// A one-element array because pauseDownloads and resumeDownloads take an array of ids.
			long ids[] = new long[1];
			ids[0] = intent.getLongExtra("download_id", -1);
			// A missing status gives -1, which matches no case, so nothing happens.
			int status = intent.getIntExtra(DownloadConstants.EXTRA_STATUS_TAG_KEY, -1);
			if (ids[0] != -1) {
				switch (status) {
				case DownloadManager.STATUS_RUNNING:
				case DownloadManager.STATUS_PENDING:
					DownloadController.getInstance().pauseDownloads(ids);
					break;
				case DownloadManager.STATUS_PAUSED:
					DownloadController.getInstance().resumeDownloads(ids);
					break;
				case DownloadManager.STATUS_FAILED:
					// try again
					DownloadController.getInstance().retryDownload(ids[0]);
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					// do nothing
					break;
				}
			}
		}
	}

}
