/*
 * Routes plug-in messages to the shared Logger at one of four levels. Each message is tagged with
 * a short name cut from the caller's class.
 */
package com.solvodor.iclient.platformplugin.fitbean.logic;

import com.solvodor.iclient.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FitLog {

	private static StringBuffer logBuffer = new StringBuffer();
	public static final int LEVEL_INFO = 0;
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_WARN = 3;

	public static void log(Object caller, String logStr, int level) {
		String className = "";
		if (caller != null) {
			className = caller.getClass().getCanonicalName();
			if (className != null) {
				// Keeps the text from "fitbean" up to the next dot. For example,
				// com.solvodor.iclient.platformplugin.fitbean.logic.FitParser gives "fitbean". A
				// null canonical name leaves className null.
				className = className.substring(className.indexOf("fitbean"));
				className = className.substring(0, className.indexOf("."));
			}
		}
		switch (level) {
		case LEVEL_INFO:
			Logger.info(className, logStr);
			break;
		case LEVEL_ERROR:
			Logger.error(className, logStr);
			break;
		case LEVEL_DEBUG:
			Logger.debug(className, logStr);
			break;
		case LEVEL_WARN:
			Logger.warn(className, logStr);
			break;
		// Any other level value drops the message without logging.
		default:
			break;
		}
	}

	/**
	 * Writes everything buffered as a single info line, then swaps in a fresh empty buffer so the
	 * same text is not written twice.
	 */
	public static void flush() {
		if (logBuffer.length() != 0) {
			Logger.info("", logBuffer.toString());
			logBuffer = new StringBuffer();
		}
	}

	/**
	 * Formats the current time. For example, 09:05:07 with 42 ms gives "  [09:05:07,42] ", because
	 * a single S prints milliseconds without padding.
	 */
	private static String buildTimestampPrefix() {
		StringBuffer prefix = new StringBuffer("  [");
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss,S");
		String dateString = formatter.format(currentTime);
		prefix.append(dateString).append("] ");
		return prefix.toString();
	}

}
