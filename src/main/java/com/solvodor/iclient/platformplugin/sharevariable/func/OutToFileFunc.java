/*
 * Asks the shared pool to write its variables out and replies with the pool's result code. The
 * pool's output path was set to the backup file in the plug-in constructor. No input fields are
 * read.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 全部变量写入文件 
 */
public class OutToFileFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "OutToFile";
	}

	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}
	
	public void done(int sessionNo, SeprateVar inParam) {
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			// The reply code is passed through from outToFile unchanged.
			exitCode = plugIn.getShareVariable().outToFile();
			
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			ShareVariableLog.log(this, "invoke OutToFileFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

}
