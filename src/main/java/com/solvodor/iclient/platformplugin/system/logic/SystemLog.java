/*
 * Writes plugin messages to the shared Logger under a category taken from the caller's class name,
 * choosing the Logger method by level. flush writes the buffered pendingLog text, if there is any,
 * as one info entry with an empty category and then starts a new buffer.
 */
package com.solvodor.iclient.platformplugin.system.logic;

import com.solvodor.iclient.log.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemLog {
	
	/**
	 * Static, so one buffer is shared by every caller of flush.
	 */
	private static StringBuffer pendingLog = new StringBuffer();

	public static final int LEVEL_INFO = 0;
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_WARN = 3;

	/**
	 * Logs a message under the category derived from the caller's class.
	 * 
	 * @param o source of invoker
	 * @param s message
	 * @param level level
	 */
	public static void log(Object o, String s, int level) {
		String category = "";
		if (o != null) {
			// The canonical name may be null, for example for anonymous classes; then the category
			// stays empty.
			category = o.getClass().getCanonicalName();
			if (category != null) {
				// Keeps the part from "system." up to the next dot. For the class
				// SystemController,
				// "com.solvodor.iclient.platformplugin.system.logic.SystemController" yields
				// "system".
				int pos = category.indexOf("system.");
				String t = category.substring(pos);
				pos = t.indexOf(".");
				category = t.substring(0, pos);
			}
		}
		switch (level) {
		case LEVEL_INFO:
			Logger.info(category, s);
			break;
		case LEVEL_ERROR:
			Logger.error(category, s);
			break;
		case LEVEL_DEBUG:
			Logger.debug(category, s);
			break;
		case LEVEL_WARN:
			Logger.warn(category, s);
			break;
		// Levels other than the four constants are silently dropped.
		default:
			break;
		}
	}

	public static void flush() {
		// Nothing is written when the buffer is empty.
		if (pendingLog.length() != 0) {
			Logger.info("", pendingLog.toString());
			pendingLog = new StringBuffer();
		}
	}

	/**
	 * Produces text such as "  [14:05:09,7] "; the single "S" pattern letter prints the
	 * milliseconds without zero padding.
	 */
	private static String timestamp() {
		StringBuffer buf = new StringBuffer("  [");
		Date date = new Date();
		String pattern = "HH:mm:ss,S";
		DateFormat formater = new SimpleDateFormat(pattern);
		buf.append(formater.format(date)).append("] ");
		return buf.toString();
	}

}
