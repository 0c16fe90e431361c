/*
 * Downloads and installs app updates through DownloadController. startDownload reuses the existing
 * download when the version info already carries a known download id. Otherwise it enqueues a new
 * one and saves the version info, with its new id, in AppSettings. handleDownloadStatus then
 * installs a finished APK, restarts a failed one and resumes a paused one, leaving pending or
 * running downloads alone. cancelDownload removes the download by that same id.
 */
package net.alnetro.powerstripplus.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import net.alnetro.linkus.helper.AppHelper;
import net.alnetro.linkus.helper.StorageUtils;
import net.alnetro.linkus.helper.download.DownloadController;
import net.alnetro.linkus.helper.download.DownloadInfo;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.powerstripplus.MyApplication;
import net.alnetro.powerstripplus.R;
import net.alnetro.powerstripplus.bean.ApkVersionInfo;
import net.alnetro.powerstripplus.utils.AppSettings;

public class ApkUpdater {

	private static LinkusLogger logger = LinkusLogger
			.getLogger(ApkUpdater.class.getName());

	private Context context;
	private static ApkUpdater instance;
	private DownloadController downloadManager;

	public ApkUpdater(Context context) {
		this.context = context;
		downloadManager = DownloadController.getInstance();
	}

	public static ApkUpdater getInstance() {
		if (instance == null) {
			instance = new ApkUpdater(MyApplication.getInstance());
		}
		return instance;
	}

	public void handleDownloadStatus(DownloadInfo item) {
		// Maps the controller's status code onto the DownloadManager constants compared below.
		int status = DownloadController.translateStatus(item.status);
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			AppHelper.installApk(context, item._data);
		} else if (status == DownloadManager.STATUS_FAILED) {
			DownloadController.getInstance().restartDownload(item._id);
		} else if (status == DownloadManager.STATUS_PAUSED) {
			DownloadController.getInstance().resumeDownload(new long[] { item._id });
		}
	}

	public void startDownload(ApkVersionInfo versionInfo) {
		DownloadInfo item = DownloadController.getInstance().getDownloadInfo(
				versionInfo.downloadId);
		// A download the controller already knows by this id is handled by its status instead of
		// being enqueued again.
		if (item != null) {
			handleDownloadStatus(item);
		} else {
			Uri apkUri = Uri.parse(versionInfo.app_url);
			DownloadController.Request request = new DownloadController.Request(
					apkUri);
			request.setDestinationUri(Uri.withAppendedPath(StorageUtils
					.getTempDirUri(context), "/"));
			request.setTitle(context.getString(R.string.version_update)
					+ versionInfo.version_name);
			request.setShowRunningNotification(true);
			// The expected MD5 from the version info travels with the request, and the MIME type
			// marks the file as an APK package.
			request.setMd5(versionInfo.app_md5);
			request.setVisibleInDownloadsUi(true);
			request.setMimeType("application/vnd.android.package-archive");
			versionInfo.downloadId = DownloadController.getInstance()
					.enqueue(request);

			// Saved after enqueue, so the stored info carries the new downloadId for the next
			// startDownload or cancelDownload.
			AppSettings.getInstance().saveApkVersionInfo(versionInfo);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void cancelDownload(ApkVersionInfo versionInfo) {
		// A downloadId of 0 means nothing was enqueued, so there is nothing to remove.
		if (versionInfo != null && versionInfo.downloadId != 0) {
			downloadManager.remove(new long[] { versionInfo.downloadId });
		}
	}
}
