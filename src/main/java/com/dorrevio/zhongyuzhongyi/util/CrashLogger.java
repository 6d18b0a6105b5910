/*
 * Records fatal uncaught exceptions as text files in the app cache directory. init builds one
 * instance whose constructor installs it as the process-wide default handler; on a crash,
 * uncaughtException renders the throwable and its cause chain into a string, saveLog writes it to
 * a timestamp-named file, and the process exits.
 */
package com.dorrevio.zhongyuzhongyi.util;

import android.content.Context;

import com.dorrevio.zhongyuzhongyi.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogger implements Thread.UncaughtExceptionHandler {
	private static CrashLogger instance = null;
	private Context context;
	/**
	 * Evaluated when an instance is built, from Constant.Global_Context rather than the context
	 * passed to init, so that global must already be set by then.
	 */
	File logDirectory = AppStorage.getCacheDirectory(Constant.Global_Context);

	private static final String LOG_DIR = "/storage/sdcard0/com.jointcontrols.beton/log";

	public static void init(Context context) {
		if (instance == null) {
			instance = new CrashLogger(context) ;
		}
	}
	
	private CrashLogger(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Builds an instance that neither registers itself as the handler nor holds a context.
	 */
	public CrashLogger() {
	}

	private void saveLog(String st) {
		File logDir = logDirectory;
		if (!logDir.exists()) {
			logDir.mkdirs();
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HH-mm-ss");
		String timestamp = format.format(new Date());
		// Names have one-second resolution, so a second crash within the same second reopens and
		// overwrites that file.
		File logFilePath = new File(logDirectory, timestamp + ".txt");

		try {
			logFilePath.createNewFile();
			OutputStream out = new FileOutputStream(logFilePath);
			out.write(st.getBytes());
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		StringBuffer exception = new StringBuffer();

		StringWriter buffer = new StringWriter();
		PrintWriter pout = new PrintWriter(buffer);
		ex.printStackTrace(pout);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(pout);
			cause = cause.getCause();
		}
		pout.close();
		exception.append(buffer.toString());
		saveLog(exception.toString());

		// Ends the process here rather than passing the exception on to any earlier default
		// handler.
		System.exit(0);
	}
}
