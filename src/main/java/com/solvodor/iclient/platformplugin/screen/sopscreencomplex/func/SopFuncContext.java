/*
 * Bundles the LAAdapter and the call id of one plugin call, so a function can read shared
 * variables and send back its single result. getVarFromGather resolves keys that start with $ from
 * a Variable store and returns other keys as literal values. returnPlugInExit puts the code into a
 * retcode field and sends it with sendResponse.
 */
package com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 插件上下文环境
 * 
 * <p>对LAAdapter的对象和功能调用标识统一封装，减少功能号中传入的参数 </p>
 * <p>并现统一的插件功能号结果返回和日志打印</p>
 * 
 */
public class SopFuncContext {

  /**
   * 接口适配器
   */
	private LAAdapter adapter = null;

  /**
   * 插件功能调用标识
   */
	private int callId;
	
	/**
	 * Package-private, and a new one is created for each context.
	 */
	Variable variable = null;

  /**
   * 构造器
   * 
   * @param adapter 接口适配器
   * @param callId 插件功能调用标识
   * @throws DeviceException 接口适配器为空
   */
	public SopFuncContext(final LAAdapter adapter, final int callId) throws DeviceException{
		// Because of this check, the later methods can use adapter without testing it for null.
		if(adapter == null){
			throw new DeviceException("lap is null...");
		}
		this.adapter = adapter;
		this.callId = callId;
		this.variable = new Variable();
	}
	
  /**
   * 从变量集中获取变量
   * @param key 变量的键值
   * @return 键值下对应的变量内容
   */
	public String getVarFromGather(final String key){
		// Example: "$sop.type" looks up "sop.type", while "ttu" is returned as it is. A null key
		// throws NullPointerException.
		if(key.startsWith("$")){
			return this.variable.getVariable(key.substring(1));
		}
		else{
			return key;
		}
	}
	
	/**
	 * 向业务处理总线发送插件执行的结果
	 * 
	 * @param retCode 插件执行结果
	 * @throws DeviceException 向总线发送执行结果失败
	 */
	public void returnPlugInExit(final String retCode)throws DeviceException{
		try{
			ScreenLogger.log(this,"PlugIn return value:"+retCode,ScreenLogger.LEVEL_INFO);
			SeprateVar retParams = new SeprateVar();
			retParams.setField("retcode", retCode);

			// Every response is sent with 0 as the last argument.
			this.adapter.sendResponse(this.callId, retParams, 0);
		}catch(DeviceException e){
			// The caught exception's message is replaced here, so callers see only this fixed
			// text.
			throw new DeviceException("send response to BUS exception");
		}
	}



}
