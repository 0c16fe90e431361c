package net.alnetro.linkus.helper.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Throws if the broadcast carries no action, since equals is called on the action string.
		if (intent.getAction().equals("net.alnetro.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
			long ids[] = new long[1];
			// The controller calls take an array, so the one id is wrapped.
			ids[0] = intent.getLongExtra("download_id", -1);
			int status = intent.getIntExtra(DownloadConstants.EXTRA_STATUS_TAG_KEY, -1);
			// A missing download_id extra reads as -1, so the click is ignored.
			if (ids[0] != -1) {
				// status values: 1 pending, 2 running, 4 paused, 8 completed, 16 failed
				switch (status) {
				// Pending and running downloads are both paused by a click.
				case 2:
				case 1:
					DownloadController.getInstance().pauseDownloads(ids);
					break;
				case 4:
					DownloadController.getInstance().resumeDownloads(ids);
					break;
				// A failed download is retried by its single id.
				case 16:
					// try again
					DownloadController.getInstance().retryDownload(ids[0]);
					break;
				case 8:
					// do nothing
					break;
				}
			}
		}
	}

}
