/*
 * Implements WaitScreen by reading $sop.type through SopFuncContext and forwarding the request: to
 * SopScreen for the two-display types, to OperatorPanel for ttu, and to ScreenComplex for
 * single_display. It then reports the target's retcode. Unlike DrawScreen, the single-display case
 * goes to ScreenComplex rather than Screen. An unknown type, or a non-zero result, reports "1".
 */
package com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.SopScreenComplexPlugIn;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 等待画面输入接口实现
 * 
 * <p> 根据$sop.type将WaitScreen转发给对应的插件
 */
public class WaitScreenFunc extends IclientPlugInFunc {

	private SopScreenComplexPlugIn plugIn = null;

	/**
	 * 获取功能号名称
	 * 
	 * @return "WaitScreen"
	 */
	public String getName() {
		return "WaitScreen";
	}
	
	public void setHandle(final SopScreenComplexPlugIn plugIn){
		this.plugIn = plugIn;
	}
	
	/**
	 * 等待画面输入
	 * 
	 * @param callID 调用的编号
	 * @param reqData 请求数据
	 */
	public void done(int callID, SeprateVar reqData) {
		// The defaults stand when no branch matches or the forwarded call fails, so the reply is
		// then "1".
		int result = 1;
		String retcode = "1";
		try {
			SopFuncContext context = new SopFuncContext(lap, callID);
			SeprateVar out = new SeprateVar();
			
			String sopType = context.getVarFromGather("$sop.type");
			ScreenLogger.log(this, "sopType=" + sopType, ScreenLogger.LEVEL_INFO);
			
			if(sopType.equals("two_display")||sopType.equals("two_display_ttu")){
				result = lap.syncDoFunc(plugIn.sopScreenName, "WaitScreen", reqData, out);
			}
			else if(sopType.equals("ttu")){
				result = lap.syncDoFunc(plugIn.ttuName, "WaitScreen", reqData, out);

			}
			else if(sopType.equals("single_display")){
				// The single-display case is sent to ScreenComplex.
				result = lap.syncDoFunc(plugIn.screenComplexName, "WaitScreen", reqData, out);

			}
			
			// out is read only after a zero result.
			if(result == 0){
				retcode = out.getField("retcode");
			}
			
			context.returnPlugInExit(retcode);
			
		} catch (DeviceException e) {
			// The exception is printed, and done then returns.
			e.printStackTrace();
		}
	}

}
