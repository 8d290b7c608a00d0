/*
 * Fetches all variables of the collection named by the name field and replies with them. A found
 * collection is sent with code 0, and an unknown one as an empty SeprateVar with code 1.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 获取单个集合内全部变量 
 */
public class GetAllVariableOfCollectFunc extends IclientPlugInFunc {
	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "GetAllVariableOfCollect";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String name = inParam.getField("name");
			// Stays null if the name is null or empty, and that null goes into the reply with code
			// 1.
			SeprateVar var = null;
			
			if (name == null || name.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				// A null from the pool is treated as no such collection.
				var = plugIn.getShareVariable().getAllVariableOfCollect(name);
				
				if (var != null) {
					exitCode = 0;
				} else {
					var = new SeprateVar();
				}
			}
			
			resp.returnPlugInExit(var, exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke GetAllVariableOfCollect failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
