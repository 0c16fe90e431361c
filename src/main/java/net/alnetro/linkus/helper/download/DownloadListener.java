/*
 * Callback contract with one method per download state or update, each receiving the affected
 * DownloadInfo.
 */
package net.alnetro.linkus.helper.download;

public interface DownloadListener {

	public void onPending(DownloadInfo mInfo);

	public void onRunning(DownloadInfo mInfo);

	public void onPaused(DownloadInfo mInfo);

	public void onCompleted(DownloadInfo mInfo);

	public void onFailed(DownloadInfo mInfo);

	public void onCancelled(DownloadInfo mInfo);

	public void onUpdated(DownloadInfo mInfo);

}
