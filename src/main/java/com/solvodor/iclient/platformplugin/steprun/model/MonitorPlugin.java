package com.solvodor.iclient.platformplugin.steprun.model;

/**
 * 为调用步骤注册的插件进行监控的参数类
 * 包含插件方法的超时时间及超时后调用的处理流程
 */
public class MonitorPlugin {
	/**
	 * 监控插件执行的返回时间
	 */
	long timeout;
	/**
	 * 监控插件超时需要调用的超时处理流程
	 */
	String stepName;
	/**
	 * 构造函数
	 * @param timeout 监控插件方法返回的超时时间
	 * @param stepName 监控插件方法超时时跳转的处理流程名称
	 */
	public MonitorPlugin(long timeout,String stepName){
		// timeout is in milliseconds, as passed to Object.wait by MonitorTimer.
		this.timeout = timeout;
		this.stepName = stepName;
	}
	/**
	 * 取超时时间
	 * @return long 超时时间
	 */
	public long getTimeout(){
		return timeout;
	}
	/**
	 * 获得超时处理名称
	 * @return String 超时处理流程名称
	 */
	public String getStepName(){
		return stepName;
	}
	
}
