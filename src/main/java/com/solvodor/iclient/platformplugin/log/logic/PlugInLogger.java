/*
 * Routes plug-in messages to the shared Logger at one of four levels, using part of the caller's
 * class name as the category. Levels outside the four constants are dropped without notice.
 */
package com.solvodor.iclient.platformplugin.log.logic;

import com.solvodor.iclient.log.Logger;

/**
 * 功能函数日志记录器 <br>
 * 只支持LogLevel为INFO、ERROR、DEBUG、WARN四种记录。
 */
public class PlugInLogger {

	public static final int LEVEL_INFO	= 0;
	public static final int LEVEL_ERROR	= 1;
	public static final int LEVEL_DEBUG	= 2;
	public static final int LEVEL_WARN  = 3;
	private static boolean enabled = true;
	/**
	 * 记录日志
	 * @param klazz 记录日志的调用对象，其类名用作日志分类
	 * @param message 要记录的信息
	 * @param level 记录日志的级别，目前允许为PlugInLogger的static常量
	 */
	public static void log(Object klazz,String message,int level){
		String catalog = "";
		if(klazz != null){
			String className = klazz.getClass().getName();
			int pos = className.indexOf("$");
			if(pos != -1)
				catalog = className.substring(className.indexOf("platformplugin") + 15, pos);
			else
				catalog = className.substring(className.indexOf("platformplugin") + 15);
		}
		if(PlugInLogger.enabled == true){
			switch (level){
				case PlugInLogger.LEVEL_INFO:
					Logger.info(catalog, message); 
					break;
				case PlugInLogger.LEVEL_ERROR:
					Logger.error(catalog, message);
					break;
				case PlugInLogger.LEVEL_DEBUG:
					Logger.debug(catalog, message);
					break;
				case PlugInLogger.LEVEL_WARN:
					Logger.warn(catalog, message);
					break;
				default :
					break;
			}
		}
	}
}
