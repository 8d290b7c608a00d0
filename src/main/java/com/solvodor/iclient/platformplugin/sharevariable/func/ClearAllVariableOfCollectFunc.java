/*
 * Clears one named collection in the shared pool and replies with the pool's result code, or 1
 * when the name is missing or empty. A DeviceException while replying is only logged, and the log
 * is flushed in both cases.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 清空集合
 */
public class ClearAllVariableOfCollectFunc extends IclientPlugInFunc {
	
	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "ClearAllVariableOfCollect";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String name = inParam.getField("name");
			
			if (name == null || name.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				// The exit code is whatever clearAllVariableOfCollect returns, passed through
				// unchanged.
				exitCode = plugIn.getShareVariable().clearAllVariableOfCollect(name);
			}
			
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke ClearAllVariableOfCollect failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
