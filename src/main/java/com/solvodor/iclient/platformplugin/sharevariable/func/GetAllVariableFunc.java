/*
 * Returns the whole shared pool as one SeprateVar. The reply code is 0 when the pool yields a
 * result and 1 otherwise, and the reply carries a SeprateVar in both cases, an empty one on
 * failure. No input fields are read.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 获取全部变量
 */
public class GetAllVariableFunc extends IclientPlugInFunc {
	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "GetAllVariable";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			SeprateVar var = plugIn.getShareVariable().getAllVariable();
			
			if (var != null) {
				exitCode = 0;
			} else {
				// Substituting an empty SeprateVar keeps the reply shape the same for callers.
				var = new SeprateVar();
			}
			
			resp.returnPlugInExit(var, exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke GetAllVariableFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}
}
