/*
 * Assigns the value field to the shared variable named by the name field and replies with the
 * pool's result code. Unlike the name, the value may be empty, so an empty string can be stored.
 * Only a null value is rejected, with code 1.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 变量赋值
 */
public class SetVariableFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "SetVariable";
	}

	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String name = inParam.getField("name");
			String value = inParam.getField("value");
			
			if (name == null || name.equals("")
					|| value == null) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				// The value is passed as given; AddVariableFunc later needs it to parse as a
				// float.
				exitCode = plugIn.getShareVariable().setVariable(name, value);
			}
			
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke SetVariableFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
