package com.solvodor.iclient.platformplugin.steprun.model;

/**
 * 用于描述此信息应该返回或是条件跳转
 * 并记录跳转的流程或是调用错误的标识。
 * 使用该类来进行跳转执行流程。
 * 
 */
public class StepReturn {
	//流程执行或跳转的类型
	private int type;
	//流程的执行或跳转标识
	private String dest;
	//流程的名称
	private String stepName;
	
	/** 
	 * 不做任何动作，即出现一个异步调用之后的默认动作。
	 */
	public static final int F_DO_NOTHING = 0;
	/**
	 * 流程从一条指令跳转到另一条步骤
	 * 在每次条件跳转中表示跳转
	 */
	public static final int F_GOTO_STEP = 1;
	/**
	 * 流程从一条跳出，返回到节点
	 * 在每次条件跳转中表示返回
	 */
	public static final int F_GOTO_NODE = 2;
	
	/**
	 * 流程从一条跳出，返回错误
	 */
	public static final int F_GOTO_ERROR = 3;
	
	/**
	 * 构造函数
	 * @param stepName String 每一步操作的标识
	 * @param type 跳转的类型
	 * @param dest String 每一步操作跳转的目标标识
	 */		
	public StepReturn(String stepName,int type,String dest){
		this.stepName = stepName;
		this.type = type;
		this.dest = dest;
	}
	
	/**
	 * Used as an empty holder that StepAction.execMethod fills in.
	 */
	public StepReturn(){
		
	}
	
	/**
	 * 设置流程跳转的类型
	 * @param type
	 */
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * 获取流程执行或是跳转的类型
	 */
	public int getType(){
		return type;
	}
	
	/**
	 * 设置流程要执行或跳转的标识
	 * @param dest 流程执行与跳转的标识
	 */
	public void setDest(String dest){
		this.dest = dest;
	}
	
	/**
	 * 获取流程的执行或跳转标识
	 * @return 流程的执行或跳转标识
	 */
	public String getDest(){
		return dest;
	}
	
	/**
	 * 设置此返回所属的流程标识
	 * 用于提供给错误信息对应的流程名称
	 * @param stepName 流程名称
	 */
	public void setStepName(String stepName){
		this.stepName = stepName;
	}
	
	/**
	 * 获取此返回所属的流程
	 * @return String 所属的流程标识
	 */
	public String getStepName(){
		return stepName;
	}
}
