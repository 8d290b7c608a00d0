/*
 * Registers four plugin functions with the CallerHandler base. Three of them get a reference back
 * to this object and read its public name fields to pick which plugin they forward to: SopScreen,
 * OperatorPanel, Screen or ScreenComplex. GetType receives no reference because it only reads
 * $sop.type.
 */
package com.solvodor.iclient.platformplugin.screen.sopscreencomplex;

import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func.DrawScreenFunc;
import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func.GetOperateTypeFunc;
import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func.InitScreenFunc;
import com.solvodor.iclient.platformplugin.screen.sopscreencomplex.func.WaitScreenFunc;
import com.solvodor.iclient.plugininterface.CallerHandler;

/**
 * Sop屏幕插件组合类
 * 
 */
public class SopScreenComplexPlugIn extends CallerHandler {
	
	/**
	 * These fields are public and not final, so changing one redirects every later forwarded call
	 * that reads it.
	 */
	public String screenName = "Screen";
	
	public String sopScreenName = "SopScreen";
	
	public String ttuName = "OperatorPanel";
	
	public String screenComplexName = "ScreenComplex";
	
	public SopScreenComplexPlugIn(){
		// 注册屏幕功能扩展
		this.addPlugInFunction(new GetOperateTypeFunc());
		InitScreenFunc initScreenFunc = new InitScreenFunc();
		// setHandle has to come before the function runs, because its done method reads the plugIn
		// field to find the target name.
		initScreenFunc.setHandle(this);
		this.addPlugInFunction(initScreenFunc);
		
		WaitScreenFunc waitScreenFunc = new WaitScreenFunc();
		waitScreenFunc.setHandle(this);
		this.addPlugInFunction(waitScreenFunc);
		
		DrawScreenFunc drawScreenFunc = new DrawScreenFunc();
		drawScreenFunc.setHandle(this);
		this.addPlugInFunction(drawScreenFunc);

	}



}
