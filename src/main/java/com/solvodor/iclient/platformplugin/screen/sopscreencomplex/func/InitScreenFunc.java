/*
 * Implements InitScreen. For the two_display and two_display_ttu types it forwards the request to
 * SopScreen's initScreen function and reports the retcode that comes back. Every other type
 * reports "0" straight away without calling any plugin. A non-zero result from the forwarded call
 * reports "1".
 */
package com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.screencomplex.func.PlugInContext;
import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.SopScreenComplexPlugIn;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 初始化画面接口实现
 * 
 * <p> 双屏模式下初始化SOP屏幕，其他模式直接返回成功
 */
public class InitScreenFunc extends IclientPlugInFunc {

	private SopScreenComplexPlugIn plugIn = null;

	/**
	 * 获取功能号名称
	 * 
	 * @return "InitScreen"
	 */
	public String getName() {
		return "InitScreen";
	}
	
	public void setHandle(final SopScreenComplexPlugIn plugIn){
		this.plugIn = plugIn;
	}
	
	/**
	 * 初始化画面
	 * 
	 * @param callID 调用的编号
	 * @param reqData 请求数据
	 */
	public void done(int callID, SeprateVar reqData) {
		// The defaults hold when the forwarded call returns non-zero: result stays non-zero and
		// retcode stays "1".
		int result = 1;
		String retcode = "1";
		try {
			PlugInContext context = new PlugInContext(lap, callID);
			
			String sopType = context.getVarFromGather("$sop.type");
			ScreenLogger.log(this, "sopType=" + sopType, ScreenLogger.LEVEL_INFO);
			
			if(sopType.equals("two_display")||sopType.equals("two_display_ttu")){
			
				SeprateVar out = new SeprateVar();

				// The function name here is lower-case "initScreen", unlike this function's own
				// name, "InitScreen".
				result = lap.syncDoFunc(plugIn.sopScreenName, "initScreen", reqData, out);
				
				if(result == 0){
					retcode = out.getField("retcode");
				}
			}
			else{
				// Any type other than the two-display ones, including an unknown one, is reported
				// as success.
				retcode = "0";
			}
			
			context.returnPlugInExit(retcode);
		} catch (DeviceException e) {
			// The exception is printed, and done then returns.
			e.printStackTrace();
		}
	}

}
