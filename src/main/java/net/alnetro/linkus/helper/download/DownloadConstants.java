/*
 * Holds shared settings for the download code: a debug switch and log tag, Intent extra keys, file
 * naming parts and directory names, buffer sizes, timeouts, progress and retry limits, and a
 * thread cap.
 */
package net.alnetro.linkus.helper.download;

public class DownloadConstants {
	// Tags for debugging purposes
	static final boolean DEBUG_ENABLED = true;
	public static final String LOG_TAG = "DownloadManager";

	public static final String ENCODING_UTF8 = "UTF-8";
	/**
	 * DownloadReceiver reads the download's status from this extra to pick pause, resume or retry
	 * on a notification click.
	 */
	public static final String EXTRA_STATUS_TAG_KEY = "status_tag_key";
	public static final String METHOD_KEY = "method";
	public static final String NO_SYSTEM_KEY = "no_system";
	public static final String DOWNLOAD_FILE_PREFIX = "downloadfile";

	public static final String HTML_EXTENSION = ".html";
	public static final String TXT_EXTENSION = ".txt";
	public static final String BIN_EXTENSION = ".bin";

	public static final String ETAG_KEY = "etag";
	public static final String NUM_FAILED_KEY = "numfailed";

	public static final String FILENAME_SEPARATOR = "-";
	public static final String DOWNLOAD_PATH = "/download";
	public static final String LOST_AND_FOUND_DIR = "lost+found";
	public static final String RECOVERY_DIR = "recovery";

	public static final String ANDROID_DOWNLOAD_MANAGER_NAME = "AndroidDownloadManager";
	public static final String ANDROID_PACKAGE_MIME_TYPE = "application/vnd.android.package";

	/**
	 * Value is in seconds; 30 * ONE_SECOND_MS gives 30000 milliseconds.
	 */
	public static final int CONNECT_TIMEOUT_SECONDS = 30;

	/**
	 * 4096 is 4 * 1024.
	 */
	public static final int BUFFER_SIZE = 4096;
	public static final int COPY_BUFFER_SIZE = 4096;

	public static final long MIN_PROGRESS_INTERVAL_MS = 500;

	public static final int MAX_RETRIES = 3;
	/**
	 * Number of milliseconds in one second
	 */
	public static final int ONE_SECOND_MS = 1000;

	public static final int MAX_REDIRECTS = 5;

	public static final int DEFAULT_TIMEOUT_SECONDS = 30;

	/**
	 * Equals 24 * 60 * 60 seconds.
	 */
	public static final int ONE_DAY_SECONDS = 86400;

	public static final int MAX_DOWNLOAD_THREADS = 5;
}
