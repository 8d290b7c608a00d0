/*
 * Sets many shared variables at once from the varset field, which is parsed into a fresh
 * SeprateVar and handed to the pool as a whole. The reply carries the pool's result, or 1 for
 * missing input or any exception during parsing or setting.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 批量赋值
 */
public class SetVariablesFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "SetVariables";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String varset = inParam.getField("varset");
			
			if (varset == null || varset.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				// A new SeprateVar per call keeps earlier batches from mixing into this one.
				SeprateVar tmp = new SeprateVar();
				try {
					tmp.parse(varset);
					exitCode = plugIn.getShareVariable().setVariables(tmp);
				} catch (Exception e) {
					ShareVariableLog.log(this, "inParam is invalid..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
				}
			}
			
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke SetVariablesFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
