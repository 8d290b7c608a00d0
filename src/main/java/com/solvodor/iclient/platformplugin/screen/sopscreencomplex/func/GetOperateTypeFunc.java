/*
 * Answers GetType with the configured $sop.type when it is one of two_display, two_display_ttu,
 * single_display or ttu, and with "1" otherwise. The answer is sent as the retcode through
 * PlugInContext.
 */
package com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.screencomplex.func.PlugInContext;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 获取设备类型
 * 
 */
public class GetOperateTypeFunc extends IclientPlugInFunc {

	/**
	 * 获取功能号名称
	 * 
	 * @return "GetType"
	 */
	public String getName() {
		return "GetType";
	}

	/**
	 * 获取设备类型
	 * 
	 * @param callID
	 *            调用的编号
	 * @param reqData
	 *            请求数据
	 * 
	 *            <pre>
	 * 调用流程：
	 * 1、获取系统变量中配置的sop类型，若为已知类型则返回；
	 * 2、若不是已知类型的话，返回1;
	 *            </pre>
	 */
	public void done(int callID, SeprateVar reqData) {
		String retcode = "1";
		
		try {
			PlugInContext context = new PlugInContext(lap, callID);
			
			String sopType = context.getVarFromGather("$sop.type");
			ScreenLogger.log(this, "sopType=" + sopType, ScreenLogger.LEVEL_INFO);
			
			// Each known type comes back unchanged as the retcode; for example "ttu" returns
			// "ttu", while any other string, including a different case, leaves "1".
			if(sopType.equals("two_display")){
				retcode = "two_display";
			}
			else if(sopType.equals("two_display_ttu")){
				retcode = "two_display_ttu";
			}
			else if(sopType.equals("single_display")){
				retcode = "single_display";
			}
			else if(sopType.equals("ttu")){
				retcode = "ttu";
			}
			
			// One reply is sent per call, whichever branch was taken.
			context.returnPlugInExit(retcode);
		} catch (DeviceException e) {
			// The exception is printed and no further reply is attempted.
			e.printStackTrace();
		}
	}

}
