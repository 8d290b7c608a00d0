/*
 * Sends screen messages to Logger under a short name taken from the caller's class, mapping the
 * four level constants to error, info, debug and warn. flush writes any buffered text as one info
 * entry and then starts a new buffer.
 */
package com.solvodor.iclient.platformplugin.screen;

import com.solvodor.iclient.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenLogger {

	private static StringBuffer buffer = new StringBuffer();

	public static final int LEVEL_INFO = 0;
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_WARN = 3;

	public static void log(Object o, String info, int logLevel) {
		String logName = "";
		if(o!=null){
			// 取类名中"screen."之后的第一段包名作为日志名
			logName=o.getClass().getCanonicalName();
			if(logName!=null)
			{
				// For a caller of class
				// com.solvodor.iclient.platformplugin.screen.browser.func.DrawScreenFunc, skipping
				// 7 characters ("screen" and its dot) leaves "browser.func.DrawScreenFunc", and
				// the next cut keeps "browser".
				logName = logName.substring(logName.indexOf("screen")+7);
				logName = logName.substring(0, logName.indexOf("."));
			}
		}
		
		// A level outside 0 to 3 matches no case and logs nothing.
		switch (logLevel) {
		case LEVEL_ERROR:
			Logger.error(logName, info);
			break;
		case LEVEL_INFO:
			Logger.info(logName, info);
			break;
		case LEVEL_DEBUG:
			Logger.debug(logName, info);
			break;
		case LEVEL_WARN:
			Logger.warn(logName, info);
			break;
		}
	}

	public static void flush() {
		if (buffer.length() != 0) {
			Logger.info("", buffer.toString());
			buffer = new StringBuffer();
		}
	}

	private static String timestampPrefix() {
		StringBuffer prefix = new StringBuffer("  [");
		Date now = new Date();
		prefix.append(new SimpleDateFormat("HH:mm:ss,S").format(now)).append("] ");
		return prefix.toString();
	}
}
