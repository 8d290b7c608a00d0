/*
 * Copies the shared variable named by source into the one named by dest through the pool. Both
 * names must be non-empty for the copy to run. The reply code is 0 in either branch, as the pool's
 * copy result is not read.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 变量复制
 */
public class CopyVariableFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "CopyVariable";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String source = inParam.getField("source");
			String dest = inParam.getField("dest");
			
			if (source == null || source.equals("")
					|| dest == null || dest.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				// Argument order is source first, then destination.
				plugIn.getShareVariable().copyVariable(source, dest);
			}
			
			resp.returnPlugInExit(0);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke CopyVariableFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
