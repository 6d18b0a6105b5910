/*
 * start learns the file's size, pre-sizes the file, splits it into threadCount byte ranges and
 * runs downloadPart for each on the shared pool, resuming from the counts DownloadDao kept. The
 * calling thread then polls every 500 ms: it sums the shared done array, saves it, reports
 * progress and ends with onFinished, onStopped or onError. done and ended each act as their own
 * lock, while stopped and errorCode are volatile flags through which stop(), fail() and the poll
 * loop end the parts.
 */
package com.dorrevio.zhongyuzhongyi.downloader.service;

import android.content.Context;
import android.util.SparseIntArray;

import com.dorrevio.zhongyuzhongyi.downloader.db.DownloadDao;
import com.dorrevio.zhongyuzhongyi.downloader.model.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video in threadCount ranged parts into diskLocation/fileName. Each part's bytes are
 * kept in its DownloadDao row (threadId 0..threadCount-1), so a stopped task resumes; a finished one
 * is turned into the threadId 3 summary row. Bytes are stored XOR-ed with the key VideoStreamServer
 * undoes when it serves the file to the player.
 */
public class DownloadTask {

	/**
	 * Static, so setThreadCount and init change it for every task; saved per-part counts only line
	 * up with their ranges under the same count.
	 */
	private static int threadCount = 3;

	/** Error codes for DownloadListener.onError: no connection, refused by the server, file not writable. */
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_SERVER = 2;
	public static final int ERROR_FILE = 3;

	private Context context;
	private String diskLocation;
	private String videoUrl;
	private VideoInfo videoInfo;
	private DownloadDao downloadDao;
	/**
	 * Set by stop(), fail() or the poll loop; each part checks it before every read.
	 */
	private volatile boolean stopped;
	/**
	 * Zero unless a part failed; the last fail() call wins.
	 */
	private volatile int errorCode;

	public interface DownloadListener {
		void onProgress(String videoUrl, long total, long size, int speed, int percent);

		void onStopped(String videoUrl, long total, long size, int speed, int percent);

		void onFinished(String videoUrl);

		void onError(String videoUrl, int errorCode);
	}

	public DownloadTask(Context context) {
		this.context = context;
	}

	public static void setThreadCount(int count) {
		threadCount = count;
	}

	/**
	 * Must run before start, which needs the disk location and the DAO created here.
	 */
	public void init(Context context, String diskLocation, int threadCount) {
		this.context = context;
		this.diskLocation = diskLocation;
		DownloadTask.threadCount = threadCount;
		downloadDao = new DownloadDao(context);
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void stop() {
		stopped = true;
	}

	/**
	 * Runs on DownloadManager's task thread until the file is complete, stopped or failed; the parts
	 * run on DownloadManager's pool.
	 */
	public void start(DownloadListener listener) {
		long total = fetchLength();
		if (total <= 0) {
			// fetchLength gives 0 for a refusing server and -1 for no connection.
			listener.onError(videoUrl, total == 0 ? ERROR_SERVER : ERROR_NETWORK);
			return;
		}
		File file = new File(diskLocation, videoInfo.getFileName());
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Sizing the file up front lets each part seek to its own offset and write there.
			raf.setLength(total);
		} catch (IOException e) {
			listener.onError(videoUrl, ERROR_FILE);
			return;
		}
		videoInfo.setLength(total);
		SparseIntArray progress = downloadDao.getThreadProgress(videoUrl);
		final long[] done = new long[threadCount];
		final boolean[] ended = new boolean[threadCount];
		// Example: total 10 with 3 parts gives block 3 and ranges 0-2, 3-5 and 6-9; the last part
		// takes the remainder.
		long block = total / threadCount;
		for (int i = 0; i < threadCount; i++) {
			final int id = i;
			// Bytes a part already wrote in an earlier run, so it resumes after them.
			done[i] = progress == null ? 0 : progress.get(i);
			final long from = i * block;
			final long to = i == threadCount - 1 ? total - 1 : (i + 1) * block - 1;
			DownloadManager.getInstance(context).getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					downloadPart(file, id, from, to, done);
					synchronized (ended) {
						ended[id] = true;
					}
				}
			});
		}
		long last = sum(done);
		int speed;
		while (true) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				stopped = true;
			}
			long size = sum(done);
			// Bytes gained in half a second, doubled into bytes per second: 40000 new bytes gives
			// 80000.
			speed = (int) ((size - last) * 2);
			last = size;
			saveProgress(done);
			int percent = (int) (size * 100 / total);
			boolean allEnded = true;
			synchronized (ended) {
				for (boolean e : ended) {
					allEnded &= e;
				}
			}
			// Completion is checked before the stop case, so a file that filled up finishes even
			// if stop() was called in the same interval.
			if (sum(done) >= total) {
				downloadDao.resetDownload(videoInfo, "yes");
				listener.onFinished(videoUrl);
				return;
			}
			if (allEnded || stopped) {
				stopped = true;
				// Parts are first told to stop, then awaited, so the second save holds their final
				// counts.
				waitFor(ended);
				saveProgress(done);
				if (errorCode != 0) {
					listener.onError(videoUrl, errorCode);
				} else {
					listener.onStopped(videoUrl, total, sum(done), speed, (int) (sum(done) * 100 / total));
				}
				return;
			}
			listener.onProgress(videoUrl, total, size, speed, percent);
		}
	}

	/**
	 * The file's size from the Content-Range of a one-byte ranged request (or the Content-Length of a
	 * plain answer); 0 when the server refuses, -1 without a connection.
	 */
	private long fetchLength() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(videoUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestProperty("Range", "bytes=0-0");
			int code = conn.getResponseCode();
			String range = conn.getHeaderField("Content-Range");
			// A header such as "bytes 0-0/52428800" gives 52428800, the part after the last slash.
			if (code == HttpURLConnection.HTTP_PARTIAL && range != null) {
				return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
			}
			// A plain 200 with an unknown length (-1) is clamped to 0 and so treated as a server
			// refusal.
			return code == HttpURLConnection.HTTP_OK ? Math.max(0, conn.getContentLengthLong()) : 0;
		} catch (IOException | NumberFormatException e) {
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void downloadPart(File file, int id, long from, long to, long[] done) {
		long start = from + done[id];
		// This part was already complete in a saved run.
		if (start > to) {
			return;
		}
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(file, "rw");
			raf.seek(start);
		} catch (IOException e) {
			fail(ERROR_FILE);
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(videoUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + to);
			// Only a 206 answer carries just the asked range; anything else fails the whole task.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				fail(ERROR_SERVER);
				return;
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			while (!stopped && (n = in.read(buffer)) != -1) {
				for (int i = 0; i < n; i++) {
					buffer[i] = (byte) (buffer[i] ^ 19920312);
				}
				raf.write(buffer, 0, n);
				// Same lock that sum and saveProgress take, so they never read a half-updated
				// count.
				synchronized (done) {
					done[id] += n;
				}
			}
		} catch (IOException e) {
			fail(ERROR_NETWORK);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				raf.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void fail(int code) {
		errorCode = code;
		// Raising stopped also ends every other part at its next read.
		stopped = true;
	}

	private void saveProgress(long[] done) {
		SparseIntArray progress = new SparseIntArray();
		synchronized (done) {
			for (int i = 0; i < done.length; i++) {
				// Each part's count is stored as an int, under its thread index.
				progress.put(i, (int) done[i]);
			}
		}
		downloadDao.updateProgress(videoInfo, progress);
	}

	private long sum(long[] done) {
		long size = 0;
		synchronized (done) {
			for (long d : done) {
				size += d;
			}
		}
		return size;
	}

	private void waitFor(boolean[] ended) {
		while (true) {
			synchronized (ended) {
				boolean all = true;
				for (boolean e : ended) {
					all &= e;
				}
				if (all) {
					return;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, without every part having finished.
				return;
			}
		}
	}
}
