package com.solvodor.iclient.platformplugin.steprun.model;

/**
 * 创建异常
 * 
 */
public class StepBuildException extends Exception {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -6340101200627098274L;
	/**
	 * 缺省构造函数
	 */
	public StepBuildException(){
		
	}

}
