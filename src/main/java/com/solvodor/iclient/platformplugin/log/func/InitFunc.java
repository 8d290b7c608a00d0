/*
 * Implements the function named Init. It parses the journal configuration file and stores the
 * parser on the plug-in for Write to use, then replies to the bus with RET_SUCCESS, or with
 * RET_FAILED if parsing throws. No reply is sent if building the context or sending the reply
 * fails.
 */
package com.solvodor.iclient.platformplugin.log.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.log.LoggerPlugIn;
import com.solvodor.iclient.platformplugin.log.logic.PlugInLogger;
import com.solvodor.iclient.platformplugin.log.logic.ReturnCodes;
import com.solvodor.iclient.platformplugin.log.logic.activex.parser.RecorderConfigParser;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 功能函数Init <br>
 * 加载日志配置文件，并将解析结果设置到上层组件中
 */
public class InitFunc extends IclientPlugInFunc{

	private LoggerPlugIn plugIn = null;//上层组件的引用，用于相互调用
	
	/**
	 *构造函数 
	 * @param plugIn 上层组件的引用，用于相互调用
	 */
	public InitFunc(LoggerPlugIn plugIn) {
		this.plugIn = plugIn;
    }
	/**
	 * 获得功能函数的名称
	 * @return 功能函数的名称
	 */
	public String getName() {
		return "Init";
	}
	/**
	 * 功能函数的执行方法
	 * @param requestId：此次BUS的请求标识（由BUS生成，传递过来）
	 * @param params：外部调用此功能函数传递的参数（可能为空）
	 */
	public void done(int requestId, SeprateVar params) {
		int retCode = ReturnCodes.RET_FAILED;
		try{
			FuncContext context = new FuncContext(this.lap, requestId);
		
			PlugInLogger.log(this, "invoke InitFunc()...", PlugInLogger.LEVEL_INFO);
		
			try {
                // The iclientcfg property and the file name are joined with no separator, so the
                // property is expected to end with one; with the default name the file read is
                // journal.xml.
                RecorderConfigParser config = new RecorderConfigParser(IclientProperty
                        .getProperty("iclientcfg") + this.plugIn.properties);
                
                plugIn.setProperty(config);
            } catch (Exception e) {
				PlugInLogger.log(this, "init journal error:" + e.getMessage(), PlugInLogger.LEVEL_ERROR);
				// On failure any parser stored by an earlier Init stays in place, because
				// setProperty is reached only after a successful parse.
				context.returnPlugInExit(retCode);
				return;
			}
            
            retCode = ReturnCodes.RET_SUCCESS;
            context.returnPlugInExit(retCode);
		}catch(DeviceException ex){
			//记录异常日志，但已无法返回结果
			ex.printStackTrace();
		}
	}
}
