/*
 * Holds process-wide settings in one static Properties table, filled from a properties file or
 * from an install home (its root and cfg paths, each ending in a slash) and read by key.
 */
package com.solvodor.iclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/*
 * 设置环境变量，例如iClient路径、配置路径。
 * 从参数文件读取环境变量。
 * 增加环境变量.
 * 读取环境变量。
 */
public class IclientProperty {
    private static Properties props = new Properties();
	public static void loadPropertyFromFile(String filePath){
		//读取环境变量
		try{
			props.load(new FileInputStream (new File(filePath)));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void loadProperty(String iClientHome){
		//定义环境变量
		props.put("iclientcfg", iClientHome+"/cfg/");
		props.put("iClient", iClientHome+"/");
	}
	public static String getProperty(String key){
		return props.getProperty(key);
	}
}
