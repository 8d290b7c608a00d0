/*
 * Registers the callstep function and forwards each asynchronous plugin return to the StepTable
 * that CallStepFunc set just before running it, passing the call id and the lower-cased retcode to
 * that table's onAsynReturn.
 */
package com.solvodor.iclient.platformplugin.steprun;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.func.CallStepFunc;
import com.solvodor.iclient.platformplugin.steprun.model.StepTable;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 本插件为平台提供单步运行注册的插件业务调用<br>
 * 主要处理异步调用时返回的通知<br>
 * 
 */
public class StepPlugIn extends CallerHandler{
	private CallStepFunc callStepFunc;
	private StepTable stepTable;
	
	/**
	 * 构造函数
	 * 注册插件方法
	 */
	public StepPlugIn(){
		callStepFunc = new CallStepFunc(this);
		addPlugInFunction(callStepFunc);
		stepTable = null;
	}
	
	/**
	 * 插件异步返回的入口
	 * 更新该实例当前所执行的StepTable的异步返回队列
	 * @param id 设备异步调用id号
	 * @param res 插件调用所返回的参数
	 */
	public void onPlugInReturn(int id, SeprateVar res) {
		String retcode = res.getField("retcode");
		//retcode的值即为条件判断值。
		Logger.debug(StepProtocal.STEP_CATEGORY,"asyn method returned. retcode:"+retcode);
		// Lower-casing matches the return-list keys, which the builder also stores in lower case.
		retcode = retcode.toLowerCase();
		stepTable.onAsynReturn(id,retcode);
	}

	/**
	 * 设置step实例当前运行的StepTable对象
	 * 若此实例正在运行一流程，则将StepTable对象传入
	 * @param stepTable 当前运行的StepTable对象
	 */
	public void setCurrentStepTable(StepTable stepTable){
		this.stepTable = stepTable;
	}
}
