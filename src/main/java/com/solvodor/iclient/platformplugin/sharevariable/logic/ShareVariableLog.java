/*
 * Sends plug-in log text to Logger at one of four levels and tags each entry with a name taken
 * from the caller's class. A static buffer can be written out as a single info entry by flush.
 */
package com.solvodor.iclient.platformplugin.sharevariable.logic;

import com.solvodor.iclient.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareVariableLog {

	private static StringBuffer logBuffer = new StringBuffer();

	public static final int LEVEL_INFO = 0;

	public static final int LEVEL_ERROR = 1;

	public static final int LEVEL_DEBUG = 2;

	public static final int LEVEL_WARN = 3;

	/**
	 * 记录日志.
	 * 
	 * @param caller
	 *            调用者
	 * @param text
	 *            文本信息
	 * @param level
	 *            信息类型 (0:信息|1:错误|2:跟踪|3:警告)
	 */
	public static void log(Object caller, String text, int level) {
		String clsName = "";
		if (caller != null) {
			// Anonymous classes have no canonical name, and a null caller leaves the tag empty.
			clsName = caller.getClass().getCanonicalName();
			if (clsName != null) {
				// For a class such as …sharevariable.logic.VariablePool, this cut gives
				// "sharevariable.logic.VariablePool" and the next line gives "sharevariable". A
				// caller whose class name lacks "sharevariable." gets index -1, and substring
				// throws.
				clsName = clsName.substring(clsName
						.indexOf("sharevariable."));
				clsName = clsName.substring(0, clsName.indexOf("."));
			}
		}
		// Level values other than 0 to 3 match no case, so the text is dropped without any error.
		switch (level) {
		case LEVEL_INFO:
			Logger.info(clsName, text);
			break;
		case LEVEL_ERROR:
			Logger.error(clsName, text);
			break;
		case LEVEL_DEBUG:
			Logger.debug(clsName, text);
			break;
		case LEVEL_WARN:
			Logger.warn(clsName, text);
			break;
		}
	}

	/**
	 * 把缓冲的日志写到文件中.
	 */
	public static void flush() {
		if (logBuffer.length() != 0) {
			Logger.info("", logBuffer.toString());
			// A fresh buffer replaces the old one after writing, so the same text is never flushed
			// twice.
			logBuffer = new StringBuffer();
		}
	}

	private static String timestamp() {
		StringBuffer bf = new StringBuffer("  [");
		Date date = new Date();
		// Produces text like "  [09:05:03,7] ". The S field gives milliseconds without padding.
		bf.append(new SimpleDateFormat("HH:mm:ss,S").format(date)).append("] ");
		return bf.toString();
	}
}
