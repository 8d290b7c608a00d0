/*
 * Implements DrawScreen by reading $sop.type and passing the request unchanged to another plugin:
 * SopScreen for the two-display types, OperatorPanel for ttu, and Screen for single_display. The
 * target's retcode is then sent back on the bus. An unknown type, or a non-zero result from the
 * forwarded call, reports "1" instead.
 */
package com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.screencomplex.func.PlugInContext;
import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.SopScreenComplexPlugIn;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 绘制画面接口实现
 * 
 * <p> 根据$sop.type将DrawScreen转发给对应的屏幕插件
 */
public class DrawScreenFunc extends IclientPlugInFunc {

	private SopScreenComplexPlugIn plugIn = null;

	/**
	 * 获取功能号名称
	 * 
	 * @return "DrawScreen"
	 */
	public String getName() {
		return "DrawScreen";
	}
	
	public void setHandle(final SopScreenComplexPlugIn plugIn){
		this.plugIn = plugIn;
	}
	
	/**
	 * 绘制画面
	 * 
	 * @param callID 调用的编号
	 * @param reqData 请求数据
	 */
	public void done(int callID, SeprateVar reqData) {
		// Starts at 1 so that a type matching no branch skips the forward and keeps retcode at
		// "1".
		int result = 1;
		String retcode = "1";
		
		try {
			PlugInContext context = new PlugInContext(lap, callID);
			
			String sopType = context.getVarFromGather("$sop.type");
			ScreenLogger.log(this, "sopType=" + sopType, ScreenLogger.LEVEL_INFO);

			SeprateVar out = new SeprateVar();
			// The matches use case-sensitive equals, so "TTU" or "Single_Display" fall through to
			// the "1" reply.
			if(sopType.equals("two_display")||sopType.equals("two_display_ttu")){

			result = lap.syncDoFunc(plugIn.sopScreenName, "DrawScreen", reqData, out);
			}
			else if(sopType.equals("ttu")){
				result = lap.syncDoFunc(plugIn.ttuName, "DrawScreen", reqData, out);

			}
			else if(sopType.equals("single_display")){
				result = lap.syncDoFunc(plugIn.screenName, "DrawScreen", reqData, out);

			}


			// Only a zero result counts as success. Otherwise out is not read and the default "1"
			// is sent.
			if(result == 0){
				retcode = out.getField("retcode");
			}
			
			context.returnPlugInExit(retcode);
		} catch (DeviceException e) {
			// The exception is only printed, and done then returns.
			e.printStackTrace();
		}
	}

}
