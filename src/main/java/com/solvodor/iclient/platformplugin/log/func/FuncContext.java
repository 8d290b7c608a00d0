/*
 * Wraps one bus request around a Variable store. It reads and writes shared variables, expands
 * $name and %pattern tokens in record text, and sends the final return code to the bus under the
 * request id given at construction. Write calls insertParamValue before it formats a record, and
 * Init and Write reply through returnPlugInExit.
 */
package com.solvodor.iclient.platformplugin.log.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.log.logic.PlugInLogger;
import com.solvodor.iclient.platformplugin.log.logic.ReturnCodes;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能函数执行环境类<br>
 * 1、既可将变量工具中的变量数据取出，也可将变量数据设置进去<br>
 * 2、向BUS返回功能函数的执行结果
 */
public class FuncContext{
	
	private LAAdapter lap = null;
	private int requestId;
	private Variable variable = null;

	/**
	 * 构造函数
	 * @param lap IClient提供的开发接口
	 * @param requestId 此次与BUS交互的请求标识
	 * @throws DeviceException 若lap为空则抛出异常
	 */
	public FuncContext(LAAdapter lap,int requestId) throws DeviceException{
		// A null adapter is rejected here, so returnPlugInExit can call sendResponse without a
		// check.
		if(lap == null){
			throw new DeviceException("lap is null...");
		}
		this.lap = lap;
		this.requestId = requestId;
		this.variable = new Variable();
	}
	/**
	 * 从变量工具中取变量值
	 * @param name 变量名称
	 * @return 变量值
	 */
	public String getVarFromGather(String name){
		// Names without a leading $ are literals and come back unchanged; for "$amount" the lookup
		// uses the name "amount".
		String value = name;
		if(name.startsWith("$")){
			value = variable.getVariable(name.substring(1));
		}
		return value;
	}
	/**
	 * 将变量名称和值保存到变量工具中
	 * @param name 变量名称
	 * @param value 变量值
	 * @throws DeviceException 将变量值保存时发生异常
	 */
	public void saveVarToGather(String name,String value) throws DeviceException{
		// Wraps the single pair in a SeprateVar so it goes through the same setVars path as the
		// batch method; any failure surfaces as a DeviceException with a fixed message.
		SeprateVar vars = new SeprateVar();
		try{
			vars.setField(name,value);
			variable.setVars(vars);
		}
		catch(Exception ex){
			throw new DeviceException("call Variable PlugIn`s setVariable() Exception");
		}
	}
	/**
	 * 批量将变量名称和值保存到变量工具中
	 * @param vars SeprateVar结构的变量名值对串
	 * @throws DeviceException 将变量值保存时发生异常
	 */
	public void saveVarsToGather(SeprateVar vars) throws DeviceException{
		try{
			variable.setVars(vars);
		}
		catch(Exception ex){
			throw new DeviceException("call Variable PlugIn`s setVariable() Exception");
		}
	}
	/**
	 * 返回此功能函数组件的调用结果
	 * @param retCode 返回整型结果代码
	 * @throws DeviceException 向BUS返回结果时出错异常
	 */
	public void returnPlugInExit(int retCode) throws DeviceException{
		try{
			PlugInLogger.log(this, "PlugIn return value:" + retCode, PlugInLogger.LEVEL_INFO);
			SeprateVar params = new SeprateVar();
			// The outcome travels only in the retcode field; the response itself is always sent
			// with RET_SUCCESS.
			params.setField("retcode",retCode + "");
    		this.lap.sendResponse(requestId, params,ReturnCodes.RET_SUCCESS);
    	}
	    catch(DeviceException ex){
			throw new DeviceException("send response to BUS exception");
	    }
	}
	/**
	 * 返回此功能函数组件的调用结果
	 * @param retCode 返回字符类型结果代码
	 * @throws DeviceException 向BUS返回结果时出错异常
	 */
	public void returnPlugInExit(String retCode) throws DeviceException{
		try{
			PlugInLogger.log(this, "PlugIn return value:" + retCode, PlugInLogger.LEVEL_INFO);
			SeprateVar params = new SeprateVar();
			params.setField("retcode",retCode);
    		this.lap.sendResponse(requestId, params,ReturnCodes.RET_SUCCESS);
    	}
	    catch(DeviceException ex){
			throw new DeviceException("send response to BUS exception");
	    }
	}
	/**
	 * 对收到的数据源进行变量替换（$变量名），再将%日期格式替换为当前时间
	 * @param data 收到的数据源
	 * @return 替换变量后生成的数据源
	 */
	public String insertParamValue(String data){
		// Runs two passes. The first copies the text up to each $, takes the token from the $ up
		// to the next space, or to the end, as a variable name, and puts its value in its place;
		// the space stays in the remaining text. For "amt $a ok" with a = 5 the result is "amt 5
		// ok".
		String key = null;
		boolean done = false;
		StringBuffer temp = new StringBuffer();
		while(done == false){  
			int beginPos = data.indexOf("$");
			if(beginPos != -1){
				temp.append(data.substring(0,beginPos));
				data = data.substring(beginPos);
				int splitPos = data.indexOf(" ");
				if(splitPos == -1){
					key = data;
					data = "";
				}
				else{
					key = data.substring(0,splitPos);
					data = data.substring(splitPos);
				}
				temp.append(getVarFromGather(key));
			}
			else{
				temp.append(data);
				done = true;
			}
		}
		done = false;
		String message = temp.toString();
		temp = new StringBuffer();
		// The second pass scans the first pass's output, including substituted values. The text
		// after each % up to the next space becomes a SimpleDateFormat pattern applied to the
		// current time, so "%yyyyMMdd" becomes eight digits of today's date, and a pattern cannot
		// contain a space.
		while(done == false){  
			int beginPos = message.indexOf("%");
			if(beginPos != -1){
				temp.append(message.substring(0,beginPos));
				message = message.substring(beginPos);
				int splitPos = message.indexOf(" ");
				if(splitPos == -1){
					key = message.substring(1);
					message = "";
				}
				else{
					key = message.substring(1,splitPos);
					message = message.substring(splitPos);
				}
				// Text that is not a valid pattern stays as it is.
				try{
					temp.append(new SimpleDateFormat(key).format(new Date()));
				}catch(IllegalArgumentException e){
					temp.append("%").append(key);
				}
			}
			else{
				temp.append(message);
				done = true;
			}
		}
		return temp.toString();
	}
}
