/*
 * Implements the callstep plugin method. It turns the dotted node name into a .stp file path under
 * the configured step directory and gets a StepTable for that file, from the cache unless debug
 * mode is on. It runs the table and sends the result back through the adapter. The table is
 * registered with the owning StepPlugIn before it runs, so asynchronous returns reach it. A build
 * failure is answered with an empty response and code 2.
 */
package com.solvodor.iclient.platformplugin.steprun.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.steprun.StepPlugIn;
import com.solvodor.iclient.platformplugin.steprun.StepProtocal;
import com.solvodor.iclient.platformplugin.steprun.model.StepBuildException;
import com.solvodor.iclient.platformplugin.steprun.model.StepTable;
import com.solvodor.iclient.platformplugin.steprun.model.StepTableBuilder;
import com.solvodor.iclient.platformplugin.steprun.model.StepTableCache;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 提供插件方法callstep的实现
 * 读取节点文件
 * 生成StepTable实例（即相应的运行环境）
 * 开始运行一个流程
 * 
 */
public class CallStepFunc extends IclientPlugInFunc {
	private StepTableBuilder builder;
	private StepPlugIn plugIn;
	private StepTableCache nodeCache;
	
	/**
	 * 构造函数
	 * 建立节点文件与最近执行过的StepTable对象的缓存集
	 * @param plugIn 本类实例的父实例
	 */
	public CallStepFunc(StepPlugIn plugIn){
		builder = new StepTableBuilder();
		nodeCache = new StepTableCache();
		this.plugIn = plugIn;
	}
	
	/**
	 * 程序入口
	 * 执行一个流程
	 * 程序运行如下：<br>
	 * 1、读取节点文件，建立相应的运行环境 <br>
	 * 2、开始运行该流程 <br>
	 * 3、若返回值为2，则发送执行失败的响应 <br>
	 * 4、否则将返回值及流程的返回值集合发送给系统 <br>
	 * @param id 本次调用的唯一标识
	 * @param request 调用参数，包含节点名nodename
	 */
	public void done(int id, SeprateVar request) {
		try {
			SeprateVar response = new SeprateVar();
			SeprateVar sVar = new SeprateVar();
			String nodeName = request.getField("nodename");
			// Example: nodename a.b becomes a/b, so the file is the iclientcfg property value
			// followed by step/a/b.stp.
			nodeName=nodeName.replace('.','/');
			String stepFile = IclientProperty.getProperty("iclientcfg")
							+StepProtocal.F_STEPCFGPATH
							+nodeName
							+StepProtocal.F_EXTENDNAME;
			int ret=0;
			
			// 读取节点文件, 建立StepTable实例，即此流程运行环境
			// 调试模式下不使用缓存，每次重新读取节点文件
			StepTable stepTable = null;
			// A debug value that is missing, empty or not an integer counts as 0. Any other number
			// skips the cache lookup, so the file is rebuilt and the new table replaces the cached
			// one.
			String strDebug=IclientProperty.getProperty("debug");
			int intDebug=0;
			if ((strDebug != null) && (strDebug.length() > 0)) {
				try{
					intDebug = Integer.parseInt(strDebug);
				}
				catch(NumberFormatException numExcp){
					intDebug = 0;
				}
			}
			if(intDebug==0){
				stepTable = nodeCache.getNode(stepFile);
			}
			if(stepTable == null){
				stepTable = builder.buildStepTable(stepFile,lap);
				nodeCache.putNode(stepFile, stepTable);
			}
			
			//向插件系统设置当前stepTable,便于执行异步返回
			plugIn.setCurrentStepTable(stepTable);
			// execSteps returns 0 for return-to-node, 1 for return-error and 2 for failure. On 0
			// or 1 the code is stored under nodeorerror, the flow's retcode is merged in, and the
			// send status becomes 0. On 2 the empty response goes out with status 2.
			ret = stepTable.execSteps(sVar);
			//返回2表示流程执行失败
			if(ret != 2){
				//记录流程的返回值
				response.setField("nodeorerror",ret+"");
				//合并本流程的返回值集合
				response.merge(sVar);
				ret = 0;
			}
			lap.sendResponse(id,response,ret);
		} catch (DeviceException e) {
			Logger.error(StepProtocal.STEP_CATEGORY,"sendResponse exception:"+e.getMessage());
		}
		catch (StepBuildException buildException) {
			Logger.error(StepProtocal.STEP_CATEGORY,"Build step exception:"+buildException.getMessage());
			try {
				//发送空内容，表示调用失败
				lap.sendResponse(id,new SeprateVar(),2);
			} catch (DeviceException e1) {
				Logger.error(StepProtocal.STEP_CATEGORY,"sendResponse exception:"+buildException.getMessage());
			}
		}
	}

	/**
	 * 返回插件方法名
	 * @return 插件方法名
	 */
	public String getName() {
		return "callstep";
	}
}
