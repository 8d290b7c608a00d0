package com.solvodor.iclient.message.logger;

import com.solvodor.iclient.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageLogger {
	
	private static StringBuffer logBuffer = new StringBuffer();
	
	public final static int LEVEL_INFO = 0;
	
	public final static int LEVEL_ERROR = 1;
	
	public final static int LEVEL_DEBUG = 2;
	
	public final static int LEVEL_WARN = 3;
	
	/**
	 * The module name is the segment of the class's canonical name that starts at "message" and
	 * ends at the next dot, e.g. com.solvodor.iclient.message.plugin.func.Business4MobileFunc gives
	 * "message". A null object or an anonymous class (null canonical name) logs with an empty
	 * name.
	 */
	public static void log(Object object, String msg, int level){
		// module name: the package part starting at "message"
		String className = "";
		if (object != null) {
			className=object.getClass().getCanonicalName();
			if(className != null){
				className=className.substring(className.indexOf("message"));
				className=className.substring(0,className.indexOf("."));
			}
		}
		
		
		// A level outside the four constants matches no case and is dropped silently.
		switch (level) {
			case LEVEL_INFO:
				Logger.info(className,msg);
				break;
			case LEVEL_ERROR:
				Logger.error(className,msg);
				break;
			case LEVEL_DEBUG:
				Logger.debug(className,msg);
				break;
			case LEVEL_WARN:
				Logger.warn(className,msg);
				break;
	}
	}
	
	/**
	 * Writes everything buffered as one info entry with an empty module name, then starts a new
	 * buffer. Nothing is written when the buffer is empty.
	 */
	public static void flush(){
		if (logBuffer.length() != 0) {
			Logger.info("", logBuffer.toString());
			logBuffer = new StringBuffer();
		}
	}
	
	private static String formatTimestamp(){
		StringBuffer log = new StringBuffer("  [");
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss,S");
		log.append(format.format(date)).append("] ");
		return (log.toString());
	}
}
