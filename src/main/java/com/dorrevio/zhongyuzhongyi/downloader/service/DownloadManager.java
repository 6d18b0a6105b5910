/*
 * Single shared holder for the active DownloadTasks, keyed by video URL, and for two fixed thread
 * pools. submit hands each task to the two-thread taskExecutor, which runs init and then start
 * with the listener, so at most two tasks run at once and the rest wait in the queue. getExecutor
 * exposes the six-thread poolExecutor to other code. getDownloadTasks returns the live
 * LinkedHashMap, so callers read and change it outside this class's lock.
 */
package com.dorrevio.zhongyuzhongyi.downloader.service;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	private static DownloadManager instance;
	private Context context;
	private ExecutorService poolExecutor;
	private ExecutorService taskExecutor;
	private Map<String, DownloadTask> downloadTasks;

	private static int poolSize = 6;
	private static int taskPoolSize = 2;

	public DownloadManager(Context context) {
		this.context = context;
		poolExecutor = Executors.newFixedThreadPool(poolSize);
		taskExecutor = Executors.newFixedThreadPool(taskPoolSize);
		downloadTasks = new LinkedHashMap<String, DownloadTask>();
	}

	/**
	 * Not synchronized; the first caller's context is kept for every later task init.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Forwards the value to DownloadTask; DownService also passes its own thread count to init.
	 */
	public static void setThreadCount(int threadCount) {
		DownloadTask.setThreadCount(threadCount);
	}

	/**
	 * poolSize is read only in the constructor, so calls made after the instance exists do not
	 * resize the pool.
	 */
	public static void setPoolSize(int size) {
		poolSize = size;
	}

	private synchronized void startTask(final DownloadTask task, final String diskLocation,
							 final int threadCount, final DownloadTask.DownloadListener listener) {
		taskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// init has to run before start; both run on the executor thread, not the caller's.
				task.init(context, diskLocation, threadCount);
				task.start(listener);
			}
		});
	}

	public synchronized void submit(DownloadTask task, String diskLocation, int threadCount, DownloadTask.DownloadListener listener) {
		startTask(task, diskLocation, threadCount, listener);
	}

	public synchronized Map<String, DownloadTask> getDownloadTasks() {

		return downloadTasks;
	}

	public Executor getExecutor() {

		return poolExecutor;
	}

	public synchronized void stopAll() {

		// Each task is told to stop, then the whole map is cleared in one step.
		for (DownloadTask task : downloadTasks.values()) {
			task.stop();

		}

		downloadTasks.clear();
	}

	public synchronized void stopTask(String videoUrl) {

		if(downloadTasks.get(videoUrl)!=null)
		{

			downloadTasks.get(videoUrl).stop();
			downloadTasks.remove(videoUrl);
		}

	}

}
