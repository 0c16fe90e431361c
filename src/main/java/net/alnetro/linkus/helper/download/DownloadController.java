/*
 * Runs HTTP downloads on a fixed thread pool and tracks each one in memory by a numeric id.
 * enqueue stores a Request and a DownloadInfo under a new id and queues a worker, which streams
 * the body to a file, checks an optional MD5 and posts notifications. Pause, remove, retry and
 * restart act only through the shared status field, which the worker reads before each chunk it
 * writes. Notifications appear only after init has supplied a context.
 */
package net.alnetro.linkus.helper.download;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import net.alnetro.linkus.helper.FileDigest;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Downloads files in the background, one record per id; a paused or failed download starts over
 * when resumed or retried.
 */
public class DownloadController {

	private static final DownloadController INSTANCE = new DownloadController();

	private final OkHttpClient client = new OkHttpClient();
	private final ExecutorService executor = Executors.newFixedThreadPool(DownloadConstants.MAX_DOWNLOAD_THREADS);
	/**
	 * Both maps share one key; because the worker looks its request up by id, removing an id stops
	 * a queued download.
	 */
	private final Map<Long, Request> requests = new ConcurrentHashMap<Long, Request>();
	private final Map<Long, DownloadInfo> infos = new ConcurrentHashMap<Long, DownloadInfo>();
	/**
	 * incrementAndGet makes the first id 1, so 0 is never a download id.
	 */
	private final AtomicLong ids = new AtomicLong();

	private Context context;

	public static DownloadController getInstance() {
		return INSTANCE;
	}

	/** The context the download notifications are posted with; the application hands it on at its start. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The statuses are the DownloadManager ones already, so they pass through. */
	public static int translateStatus(int status) {
		return status;
	}

	public long enqueue(Request request) {
		DownloadInfo info = new DownloadInfo();
		info._id = ids.incrementAndGet();
		info.title = request.title;
		// The request and info are stored before start, so the worker thread finds them.
		requests.put(info._id, request);
		infos.put(info._id, info);
		start(info);
		return info._id;
	}

	public DownloadInfo getDownloadInfo(long id) {
		return infos.get(id);
	}

	public void pauseDownloads(long[] ids) {
		for (long id : ids) {
			DownloadInfo info = infos.get(id);
			// A finished download keeps its status. Any other is marked paused, and a running
			// worker stops before its next chunk, leaving the partial file.
			if (info != null && info.status != DownloadManager.STATUS_SUCCESSFUL) {
				info.status = DownloadManager.STATUS_PAUSED;
			}
		}
	}

	public void resumeDownloads(long[] ids) {
		for (long id : ids) {
			DownloadInfo info = infos.get(id);
			if (info != null && info.status == DownloadManager.STATUS_PAUSED) {
				start(info);
			}
		}
	}

	public void resumeDownload(long[] ids) {
		resumeDownloads(ids);
	}

	public void retryDownload(long id) {
		DownloadInfo info = infos.get(id);
		if (info != null && info.status == DownloadManager.STATUS_FAILED) {
			start(info);
		}
	}

	public void restartDownload(long id) {
		DownloadInfo info = infos.get(id);
		// Restarts in any state. start sets PENDING, which a running worker for the same id treats
		// as a stop at its next chunk.
		if (info != null) {
			start(info);
		}
	}

	public void remove(long[] ids) {
		for (long id : ids) {
			DownloadInfo info = infos.remove(id);
			// Marking the info failed stops a running worker at its next chunk, and its file is
			// deleted at once.
			requests.remove(id);
			if (info != null) {
				info.status = DownloadManager.STATUS_FAILED;
				if (info._data != null) {
					new File(info._data).delete();
				}
			}
		}
	}

	private void start(final DownloadInfo info) {
		// PENDING is set before queuing, so the worker can tell whether it was paused or removed
		// while it waited.
		info.status = DownloadManager.STATUS_PENDING;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(info);
			}
		});
	}

	private void download(DownloadInfo info) {
		Request request = requests.get(info._id);
		// A queued task exits when its id was removed or its status changed while it waited, for
		// example when it was paused before a thread was free.
		if (request == null || info.status != DownloadManager.STATUS_PENDING) {
			return;
		}
		info.status = DownloadManager.STATUS_RUNNING;
		notify(info, request, 0);
		// The Request must have a destination before enqueue; its path is created as a folder when
		// missing.
		File dir = new File(request.destination.getPath());
		dir.mkdirs();
		String name = request.uri.getLastPathSegment();
		// The name is the URL's last path segment, so .../app.apk gives app.apk; a URL without one
		// gives the prefix plus the id.
		File file = new File(dir, name == null ? DownloadConstants.DOWNLOAD_FILE_PREFIX + info._id : name);
		info._data = file.getAbsolutePath();
		okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(request.uri.toString()).build();
		// FileOutputStream truncates an existing file, which is why a resumed or retried download
		// writes from the first byte.
		try (Response response = client.newCall(httpRequest).execute();
			 InputStream in = response.body().byteStream();
			 OutputStream out = new FileOutputStream(file)) {
			// The output file is already open at this point, so an HTTP error leaves an empty file
			// and reaches the catch as a failure.
			if (!response.isSuccessful()) {
				throw new java.io.IOException("HTTP " + response.code());
			}
			byte[] buffer = new byte[DownloadConstants.BUFFER_SIZE];
			// contentLength is -1 when the server sends no length, and then no percentage is shown
			// while running.
			long total = response.body().contentLength();
			long done = 0;
			long shown = System.currentTimeMillis();
			for (int n; (n = in.read(buffer)) > 0; ) {
				// Checked before each write, so a pause, removal or restart takes effect within
				// one buffer.
				if (info.status != DownloadManager.STATUS_RUNNING) {
					notify(info, request, total > 0 ? (int) (done * 100 / total) : 0);
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				// At most one update per MIN_PROGRESS_INTERVAL_MS. For example, 500,000 of
				// 2,000,000 bytes gives 500000*100/2000000 = 25 percent, computed in long.
				if (total > 0 && System.currentTimeMillis() - shown >= DownloadConstants.MIN_PROGRESS_INTERVAL_MS) {
					shown = System.currentTimeMillis();
					notify(info, request, (int) (done * 100 / total));
				}
			}
		} catch (Exception e) {
			info.status = DownloadManager.STATUS_FAILED;
			notify(info, request, 0);
			return;
		}
		try {
			// A null or empty MD5 skips the check. Otherwise case is ignored, since digestFile
			// gives lower-case hex.
			boolean valid = request.md5 == null || request.md5.length() == 0
					|| request.md5.equalsIgnoreCase(FileDigest.digestFile(info._data));
			info.status = valid ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
		} catch (java.io.IOException e) {
			info.status = DownloadManager.STATUS_FAILED;
		}
		// Sent with 100 whether the result is success or failure.
		notify(info, request, 100);
	}

	/**
	 * Shows a download that asked for it, with its title and progress; a tap tells DownloadReceiver
	 * the download and its status.
	 */
	private void notify(DownloadInfo info, Request request, int percent) {
		if (context == null || !request.showRunningNotification) {
			return;
		}
		boolean running = info.status == DownloadManager.STATUS_RUNNING;
		// The broadcast is limited to this app's package and carries the id and the status at the
		// moment of posting.
		Intent tap = new Intent("net.alnetro.action.DOWNLOAD_NOTIFICATION_CLICKED").setPackage(context.getPackageName())
				.putExtra("download_id", info._id).putExtra(DownloadConstants.EXTRA_STATUS_TAG_KEY, info.status);
		// A running download shows the download icon and is ongoing; any other status shows the
		// done icon. Using the id as the request code gives each download its own PendingIntent,
		// and FLAG_UPDATE_CURRENT replaces its extras with the newest status.
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
				.setContentTitle(info.title).setProgress(100, percent, false).setOngoing(running)
				.setContentIntent(PendingIntent.getBroadcast(context, (int) info._id, tap, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify("download", (int) info._id, notification);
	}

	/**
	 * What to download and where; a file whose MD5 differs from the given one fails.
	 */
	public static class Request {
		final Uri uri;
		Uri destination;
		String title;
		String md5;
		String mimeType;
		boolean showRunningNotification;
		boolean visibleInDownloadsUi;

		public Request(Uri uri) {
			this.uri = uri;
		}

		public void setDestinationUri(Uri destination) { this.destination = destination; }
		public void setTitle(String title) { this.title = title; }
		public void setMd5(String md5) { this.md5 = md5; }
		public void setMimeType(String mimeType) { this.mimeType = mimeType; }
		public void setShowRunningNotification(boolean show) { this.showRunningNotification = show; }
		public void setVisibleInDownloadsUi(boolean visible) { this.visibleInDownloadsUi = visible; }
	}
}
