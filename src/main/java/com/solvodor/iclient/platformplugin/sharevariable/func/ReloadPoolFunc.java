/*
 * Empties the shared pool and reloads it from the main and backup files in the configuration
 * directory, in the same order as the plug-in constructor. Callers reach it under the name Reload.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.platformplugin.sharevariable.logic.VariablePool;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

public class ReloadPoolFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "Reload";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	@Override
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			// The pool is cleared and refilled in place, so the instance the other functions use
			// stays the same.
			VariablePool shareVariable = plugIn.getShareVariable();
			
			// 清空变量池 
			shareVariable.clearVariablePool();
			// 重新加载变量池
			exitCode = shareVariable.loadVariablePool(IclientProperty.getProperty("iclientcfg")+plugIn.pool);
			shareVariable.loadVariablePool(IclientProperty.getProperty("iclientcfg")+plugIn.poolBack);
			
			plugIn.updateShareVariable(shareVariable);
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke ReloadPoolFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
