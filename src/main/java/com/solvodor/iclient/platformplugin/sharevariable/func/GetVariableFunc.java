/*
 * Looks up one shared variable by the name field and replies with it and a code: 0 when found, or
 * 1 with an empty SeprateVar when the pool returns null. The result holds the value under a field
 * of the same name, which is how AddVariableFunc reads it.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 获取单个变量 
 */
public class GetVariableFunc extends IclientPlugInFunc {
	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "GetVariable";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String name = inParam.getField("name");
			// With a null or empty name no lookup runs, and var is sent as null with code 1.
			SeprateVar var = null;
			
			if (name == null || name.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				var = plugIn.getShareVariable().getVariable(name);
				
				if (var != null) {
					exitCode = 0;
				} else {
					var = new SeprateVar();
				}
			}
			
			resp.returnPlugInExit(var, exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke GetVariableFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
