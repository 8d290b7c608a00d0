/*
 * Deletes every variable of the collection named by the name field. A null or empty name is only
 * logged. In both branches the reply code is 0, since the outcome of deleteAllVariableOfCollect is
 * not read.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 删除集合
 */
public class DeleteAllVariableOfCollectFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "DeleteAllVariableOfCollect";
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
				// Unlike ClearAllVariableOfCollectFunc, the pool's result here does not reach the
				// caller.
				plugIn.getShareVariable().deleteAllVariableOfCollect(name);
			}
			
			resp.returnPlugInExit(0);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke DeleteAllVariableOfCollectFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
