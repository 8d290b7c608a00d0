/*
 * Holds string keys for fields that plug-in steps exchange; RhinoPlugInFunc writes its result code
 * under STEP_PARAMETER_RETCODE.
 */
package com.solvodor.iclient.platformplugin.nodecontrol.module;

/**
 * 节点控制所要用到的常量类
 * 
 * 
 */
public class NodeParamConstants {

	/** *********字段信息************** */
	
	public static final String STEP_PARAMETER_RETURN = "nodeorerror";

	public static final String STEP_PARAMETER_RETCODE = "retcode";

	public static final String F_NODENAME = "nodename";

	public static final String F_NODEOFFSET = "nodeoffset";

	public static final String F_ERRORCODE = "errorcode";

}
