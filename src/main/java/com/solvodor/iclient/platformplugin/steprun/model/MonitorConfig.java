/*
 * Loads the plugin timeout-monitoring table once, when the class loads, from monitor.cfg in the
 * step configuration directory, and serves lookups by plugin name. Each /root/plugin element with
 * a non-empty name attribute becomes a MonitorPlugin holding its timeout and its timeout-handling
 * step. StepAction calls getMonitorPlugin before a synchronous call and starts a monitor only when
 * an entry exists.
 */
package com.solvodor.iclient.platformplugin.steprun.model;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.StepProtocal;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.XMLParser;

import java.io.FileInputStream;
import java.util.Hashtable;

import org.w3c.dom.NodeList;

/** 
 * 监控配置文件实体类
 * 读取监控配置文件，查看插件是否配置了监控信息，若配置了，设定监控信息，
 * 对于未配置的插件不做监控
 */
public class MonitorConfig {
	/**
	 * 监控配置文件路径
	 */
	private static String monitorCfgPath = 
		IclientProperty.getProperty("iclientcfg")+StepProtocal.F_STEPCFGPATH+"monitor.cfg";
	
	//保存插件名与监控信息
	private static Hashtable monitorPlugins = new Hashtable();
	/**
	 * 类加载时读取监控配置
	 */
	static
	{
		init();
	}
	
	/**
	 *  初始化，将监控配置文件中的插件监控信息放到Hashtable中
	 */
	public static void init(){
			try {
				//取得监控配置文件节点
				XMLParser xmlparser = new XMLParser(new FileInputStream(monitorCfgPath));
		        NodeList nodeList = xmlparser.getNodeList("/root/plugin");   		        
		        if (nodeList !=null){
		        	int numNodes = nodeList.getLength();
		        	for(int i=0;i<numNodes;i++){
		        		INode tNode = new INode(nodeList.item(i));
			        	String name = tNode.getAttributeValue("name");
			        	if((name==null)||(name.length()==0)){
			        		continue;
			        	}
			        	// A missing or non-numeric timeout throws out of the loop into the catch
			        	// below. Entries after it are not loaded, while those already put stay.
			        	long timeout = Long.parseLong(tNode.getAttributeValue("timeout"));
			        	String stepName = tNode.getAttributeValue("step");
			        	MonitorPlugin monitorPlugin = new MonitorPlugin(timeout,stepName);
			        	//构造MonitorPlugin对象，保存到Hashtable中
			        	monitorPlugins.put(name,monitorPlugin);
		        	}
		        }
			} catch (Exception e) {
				Logger.warn(StepProtocal.STEP_CATEGORY," Get monitor info exception:"+e.getMessage()+"!");
			}
		}	
	
	/**
	 * 获得监控插件对象
	 * @param plugName 插件名称
	 * @return MonitorPlugin 监控插件对象，若返回null，则不监控
	 */
	public static MonitorPlugin getMonitorPlugin(String plugName){
		// Returns null for any plugin that is not configured, including every plugin when the file
		// could not be read.
		return (MonitorPlugin) monitorPlugins.get(plugName);
	}
}
