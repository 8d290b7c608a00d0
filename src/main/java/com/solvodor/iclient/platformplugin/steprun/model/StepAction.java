/*
 * Holds one configured step (target plugin, method, parameters, per-retcode return list and next
 * step name) and performs its call through the adapter. An asynchronous step only records the call
 * id, which StepTable matches later. A synchronous step maps the returned retcode to a StepReturn
 * and copies it into the caller's object. StepTableBuilder fills the fields through the setters
 * before execMethod is used.
 */
package com.solvodor.iclient.platformplugin.steprun.model;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.StepProtocal;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.util.Hashtable;

/**
 * 该类实现了调用实现逻辑
 * 实现方法分两种，同步调用与异步调用<br>
 * 1、同步调用<br>
 *           在流程执行过程中同步进行的callara调用<br>
 * 2、异步调用<br>
 *           在流程执行过程中以异步方式进行的callara调用<br>
 *           
 * 
 */
public class StepAction {
	private String deviceName;
	private String methodName;
	private SeprateVar parameter;
	/**
	 * Keys are lower-cased retcodes and values are StepReturn entries. The list starts empty, so a
	 * step with no return elements fails every synchronous lookup with 2.
	 */
	private Hashtable retList;
	private String name;
	private String nextStep;
	/**
	 * Set only by an asynchronous execMethod. StepTable reads it right afterwards to queue the
	 * return list under this id.
	 */
	private int id;
	private LAAdapter laAdapter = null;
	private boolean asyn;
	
	/**
	 * 构造函数
	 * 与插件适配器建立关联
	 * @param name 步骤名称
	 * @param laAdapter 调用插件所用的适配器实例
	 */
	public StepAction(String name,LAAdapter laAdapter){
		this.name = name;
		this.laAdapter = laAdapter;
		asyn = false;
		retList = new Hashtable();
	}
	
	/**
	 * 根据流程节点xml文件配置执行此步骤<br>
	 * 异步执行：调用asyncDoFunc后返回1，结果由异步返回通知处理；<br>
	 * 同步执行：调用syncDoFunc，若配置了监控插件则同时启动超时监控线程；<br>
	 * 调用成功时按retcode在返回集合中查找对应的返回项，设置到stepReturn中并返回0；<br>
	 * 调用失败、监控超时或retcode未配置时返回2。<br>
	 * 
	 * @param stepReturn 将设置的返回值传给调用者
	 * @return 返回值为1表示异步；<br>返回值为0表示同步成功；<br>返回值为2表示出错
	 */
	public int execMethod(StepReturn stepReturn){
		//如果此对象的laAdapter为null，则直接返回2,即执行发生错误
		if(laAdapter == null ){
			Logger.fatal(StepProtocal.STEP_CATEGORY,"laap is null");
			return 2;
		}
		
		try{
			if (asyn)
			{
				//异步调用	
				id = laAdapter.asyncDoFunc(deviceName,methodName,parameter);
				Logger.debug(StepProtocal.STEP_CATEGORY,"asyncall "+deviceName+"."+methodName+"("+parameter.toString()+") sucess!id="+id);
				return 1;
			}else{//同步调用
				SeprateVar sRet = new SeprateVar();
				int rc=-1;
			
				//返回超时监控
				MonitorPlugin monitorPlugin = MonitorConfig.getMonitorPlugin(deviceName);
				if(monitorPlugin==null){
					rc=laAdapter.syncDoFunc(deviceName, methodName, parameter, sRet);
				}
				else{
					//超时监控线程，超时后调用配置的处理流程
					MonitorTimer monitor = new MonitorTimer(laAdapter,monitorPlugin.getTimeout(),monitorPlugin.getStepName(),deviceName);
					Thread monitorThread = new Thread(monitor);
					monitorThread.start();
					rc=laAdapter.syncDoFunc(deviceName, methodName, parameter, sRet);
					
					//真实的plugin已经返回，停止监控线程
					monitor.pluginReturn();
					//判定插件是否已超时
					if(monitor.startError()){
						return 2;
					}
				}
				if (rc==0)
				{
					Logger.debug(StepProtocal.STEP_CATEGORY,"syncall "+deviceName+"."+methodName+"("+parameter.toString()+") sucess!ret="+sRet.toString());					
					// The retcode is lower-cased to match the return-list keys. Example: a reply
					// with retcode OK selects the entry stored as ok.
					String retCode = sRet.getField("retcode").toLowerCase();								
					//看是否是预期的条件
					StepReturn result = (StepReturn)retList.get(retCode);
					if(result == null){
						Logger.error(StepProtocal.STEP_CATEGORY,"return "+retCode+" not found in "+name);
						return 2;
					}
					
					//F_GOTO_ERROR且目标为return时，取error_code的字段值作为目标
					if((result.getType() == StepReturn.F_GOTO_ERROR)&&(result.getDest().equalsIgnoreCase(StepProtocal.F_ERROR_RETURN))){
						stepReturn.setDest(sRet.getField(StepProtocal.F_ERROR_CODE));
					}
					else{
						stepReturn.setDest(result.getDest());
					}
					
					//将本条件的返回设置到stepReturn
					stepReturn.setStepName(result.getStepName());
					stepReturn.setType(result.getType());
					return 0;
				}else{
					String msg = "";
					// An rc of 1 is logged as an unsupported method, and any other non-zero rc is
					// logged as a syntax error; both give 2.
					if(rc==1){
						//服务未提供
						msg = "method not supported";
					}else{
						msg = "syntax error!";
					}
					Logger.error(StepProtocal.STEP_CATEGORY,"syncall "+deviceName+"."+methodName+"("+parameter.toString()+") failed! "+msg);
					return 2;
				}	
			}
		}catch(DeviceException e){
			Logger.error(StepProtocal.STEP_CATEGORY,"call "+deviceName+"."+methodName+"("+parameter.toString()+") exception:"+e.getMessage());
			return 2;
		}	
	}
	
	
	/**
	 * 设置此流程异步标记，为true,即为异步执行
	 * @param asyn
	 */
	public void setAsynFlag(boolean asyn){
		this.asyn = asyn;
	}

	/**
	 * 设置此流程调用的设备名
	 * @param deviceName 设备名
	 */
	public void setDeviceName(String deviceName){
		this.deviceName = deviceName;
	}
	
	/**
	 * 获取此流程的设备名
	 * @return 返回此流程设备名
	 */
	public String getDeviceName(){
		return this.deviceName;
	}
	
	/**
	 * 设置此流程调用的方法名
	 * @param methodName 调用插件的方法名称
	 */
	public void setMethodName(String methodName){
		this.methodName = methodName;
	}
	
	/**
	 * 获取调用插件的方法名
	 * @return 返回调用插件的方法名称
	 */
	public String getMethodName(){
		return methodName;
	}
	
	/**
	 * 设置此流程调用的插件的参数
	 * @param param 参数字符串，转成SeprateVar类型
	 * @throws Exception 当转换存在错误
	 */
	public void setParameter(String param)throws Exception{
		this.parameter = new SeprateVar(param);
	}
	
	/**	
	 * 获得此流程调用的插件参数
	 * @return 执行插件的参数
	 */
	public String getParameter(){
		// Requires setParameter to have run first, since parameter starts unset.
		return parameter.toString();
	}
	
	/**
	 * 设置一个流程的所有Return返回集合，返回值为Hash类型
	 * @param retList 待设置的流程返回集合
	 */
	public void setRetList(Hashtable retList){
		this.retList = retList;
	}
	
	/**
	 * 设置下一个执行的步骤，可能没有.
	 * @param nextStep 下一个要执行的流程名称
	 */
	public void setNextStep(String nextStep){
		this.nextStep = nextStep;
	}

	/**
	 * 获取此流程的返回集合
	 * @return  返回值集合
	 */
	public Hashtable getRetList(){
		return retList;
	}


	/**
	 * 获取下一个执行的步骤
	 * @return 返回下一个执行的步骤
	 */
	public String getNextStep(){
		return nextStep;
	}

	/**
	 * 获取ID,若此过程为异步，则返回id值,用于异步调用之间的关联
	 * @return 异步调用的标识ID
	 */	
	public int getID(){
		return id;
	}

	/**
	 * 获取此流程的名称
	 * @return 流程的名称
	 */
	public String getName(){
		return name;
	}

	/**
	 * 判断此流程是否是异步
	 * @return 是否异步，异步则为true,不是异步为false
	 */
	public boolean isAsyn(){
		return asyn;
	}
}
