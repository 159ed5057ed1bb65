/*
 * Sends every message to android.util.Log under one global tag with the caller's tag bracketed in
 * front, and, when DEBUG_LOCAL is on, also appends it to log.txt under a folder on external
 * storage. Each level method follows the same path: decorate, log, then optionally write to the
 * file. startTime and endTime share one static timestamp, so endTime reports milliseconds since
 * the most recent startTime call anywhere in the process.
 */
package com.velvador.musicplayer.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志类
 */
public class SmartLog {

	/**
	 * Compile-time switch; while false, no file code runs.
	 */
	private static final boolean DEBUG_LOCAL = false;

	private static final String GLOBAL_TAG = "MusicPlayer";

	private static final String LOCAL_DIR =
			Environment.getExternalStorageDirectory() +  "/StartingMusicPlayer";

	private static final String LOCAL_LOG_DIR = LOCAL_DIR + "/logs";

	public static void d(String tag, String message) {
		String msg = decorateTag(tag) + message;
		Log.d(GLOBAL_TAG, msg);
		if (DEBUG_LOCAL) {
			writeLocalLog(formatLocalLogType("d"), msg);
		}
	}

	public static void i(String tag, String message) {
		String msg = decorateTag(tag) + message;
		Log.i(GLOBAL_TAG, msg);
		if (DEBUG_LOCAL) {
			writeLocalLog(formatLocalLogType("i"), msg);
		}
	}

	public static void e(String tag, String message) {
		String msg = decorateTag(tag) + message;
		Log.e(GLOBAL_TAG, msg);
		if (DEBUG_LOCAL) {
			writeLocalLog(formatLocalLogType("e"), msg);
		}
	}

	public static void w(String tag, String message) {
		String msg = decorateTag(tag) + message;
		Log.w(GLOBAL_TAG, msg);
		if (DEBUG_LOCAL) {
			writeLocalLog(formatLocalLogType("w"), msg);
		}
	}

	private static String decorateTag(String tag) {
		// Tag Player and message start give [Player] start.
		return "[" + tag + "] ";
	}
	
	private static long sStartTime;
	public static void startTime() {
		sStartTime = System.currentTimeMillis();
	}
	public static void endTime(String tag,  String msg) {
		// Without a prior startTime the start is 0, so the figure is the current epoch time in
		// milliseconds.
		d(tag, msg + " : "+ (System.currentTimeMillis() - sStartTime));
	}

	/**
	 * local log formated is "MusicPlayer:type/"; appending the message
	 */
	private static String formatLocalLogType(String type) {
		return GLOBAL_TAG + ":" + type + "/";
	}

	private static void writeLocalLog(String type, String msg) {
		File f = new File(LOCAL_LOG_DIR + "/log.txt");

		// Creates the folders and file on first use; if that fails the message is dropped.
		if (!f.exists()) {
			boolean res = createLocalLogFile();
			if (res) {
				writeLocalLog(f, type, msg);
			}
		} else {
			writeLocalLog(f, type, msg);
		}
	}

	private static void writeLocalLog(File file, String type, String msg) {
		try {
			// Appends and closes per message, with the buffer sized to fit type, message and
			// newline exactly.
			BufferedWriter bfw = new BufferedWriter(new FileWriter(file, true),
					type.length() + msg.length() + 1);
			bfw.write(type);
			bfw.write(msg);
			bfw.write('\n');
			bfw.flush();
			bfw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean createLocalLogFile() {
		boolean ret = true;
		File root = new File(LOCAL_DIR);
		if (!root.exists()) {
			ret = root.mkdir();
		}
		if (!ret) {
			return false;
		}

		File logDir = new File(LOCAL_LOG_DIR);
		if (!logDir.exists()) {
			ret = logDir.mkdir();
		}
		if (!ret) {
			return false;
		}

		File file = new File(LOCAL_LOG_DIR + "/log.txt");
		if (!file.exists()) {
			try {
				// If createNewFile throws, ret keeps its true value from the directory checks.
				ret = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
