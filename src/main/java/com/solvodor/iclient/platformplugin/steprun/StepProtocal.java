package com.solvodor.iclient.platformplugin.steprun;

/**
 * 为平台提供的单步执行注册的插件所使用的标记常量。<br>
 * 
 * 此类的意义是使各种字段的值唯一。即对其他类而言，为不可修改的。<br>
 * Step节点定义及属性说明：<br>
 * 1、Step功能定义<br>
 * Step即为提供了单步流程的运行功能，与平台其他插件一样，使用LAAdapter提供数据交换。<br>
 * Step一次调用即执行一个流程，要运行多个流程则分开多次调用。<br>
 * 2、Step参数定义<br>
 * 参数：节点名（带路径，以“.”分隔）。<br>
 * 3、Step的xml文件结构：<br>
 * 一个节点代表一个操作步骤，每一个步骤按顺序运行。<br>
 * 每个节点的标签需"step_"打头<br>
 * 每个step节点的属性asyn表示是否异步运行：y是，其他不是。<br>
 * 
 */
public class StepProtocal {
	/**
	 * return标签
	 */
	public static final String F_RETURN = "return";
	/**
	 * error标签
	 */
	public static final String F_ERROR = "error";
	/**
	 * gotostep标签
	 */
	public static final String F_GOTOSTEP = "gotostep";
	/**
	 * 插件方法名callstep
	 */
	public static final String F_CALLMETHODNAME = "callstep";
	/**
	 * 是否异步运行标签
	 */
	public static final String F_ASYN = "asyn";

	/**
	 * 调用插件的插件名
	 */
	public static final String F_DEVICENAME = "devicename";
	/**
	 * 调用插件的方法名
	 */
	public static final String F_METHODNAME = "methodname";
	/**
	 * 调用插件的参数
	 */
	public static final String F_PARAMETER = "parameter";


	/**
	 * 节点前缀
	 */
	public static final String F_STEP = "step_";
	/**
	 * xml节点文件根节点名
	 */
	public static final String F_ROOTNAME = "root";
	/**
	 * 节点名扩展名
	 */
	public static final String F_EXTENDNAME = ".stp";
	/**
	 * 节点存放路径
	 */
	public static final String F_STEPCFGPATH="step/";

	/**
	 * 若节点发生异常，返回return指定的流程节点（值为return）
	 */
	public static final String F_ERROR_RETURN = "return";

	/**
	 * 若节点发生异常,放到返回集合中的key（值为error_code）
	 */
	public static final String F_ERROR_CODE = "error_code";
	
	/**
	 * 标记日志记录的类别
	 */
	public static final String STEP_CATEGORY = "iclient.step";
	
	/**
	 * 构造函数，私有。本类只定义标记常量
	 */
	private StepProtocal(){
		
	}

}
