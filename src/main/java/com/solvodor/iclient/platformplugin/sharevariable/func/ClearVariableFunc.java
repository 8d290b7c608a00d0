/*
 * Clears a single variable named by the name field and replies with the pool's result code. A null
 * or empty name is logged and answered with 1 without touching the pool.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 清空变量 
 */
public class ClearVariableFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "ClearVariable";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}

	/**
	 * Needs setHandle first, since plugIn starts as null.
	 */
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String name = inParam.getField("name");
			
			if (name == null || name.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				exitCode = plugIn.getShareVariable().clearVariable(name);
			}
			
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke CopyVariableFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		// Flushing sits outside the try, so it runs after both a sent reply and a logged
		// DeviceException.
		ShareVariableLog.flush();
	}

}
