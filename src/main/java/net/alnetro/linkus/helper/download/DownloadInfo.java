package net.alnetro.linkus.helper.download;

/**
 * One download: its id, title, state and the file it is written to.
 */
public class DownloadInfo {

	/**
	 * Assigned by DownloadController.enqueue, starting at 1.
	 */
	public long _id;

	public String title;

	/** One of the DownloadManager.STATUS_* values. */
	public int status;

	/** The path of the downloaded file. */
	public String _data;
}
