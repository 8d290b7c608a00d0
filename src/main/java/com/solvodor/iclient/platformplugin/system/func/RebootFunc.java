/*
 * Handles the "Reboot" plugin request. It reads an optional DelayTime field, resolves it when it
 * names a shared variable, divides it by 1000 and stores it on the shared controller. It then runs
 * the reboot and sends the controller's return code back as "retcode". For example, DelayTime 5000
 * sets the delay to 5, and the controller then runs "shutdown -r -f -t 5".
 */
package com.solvodor.iclient.platformplugin.system.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.platformplugin.system.logic.SystemController;
import com.solvodor.iclient.platformplugin.system.logic.SystemLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class RebootFunc extends IclientPlugInFunc {

	private SystemController handle = null;
	
	public RebootFunc() {
		super();
	}
	
	public String getName() {
		return "Reboot";
	}
	
	public void setHandle(SystemController handle) {
		this.handle = handle;
	}

	public void done(int requestID, SeprateVar input) {
		int retCode = 1;
		try {
			// first, get the param
			String delay = input .getField("DelayTime");
			String delayTime = null;
			// With no DelayTime, or a value that can't be resolved or parsed, setDelayTime is not
			// called, so the controller keeps whatever delay it already had.
			if (delay != null && !delay.equals("")) {
				delayTime = resolveParam(delay);
				if (delayTime != null && !delayTime.equals("")) {
					try {
						int time = Integer.parseInt(delayTime);
						// Integer division: 999 becomes 0 and 1500 becomes 1.
						handle.setDelayTime(time / 1000);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
			// invoke the business logic
			SystemLog.log(this, "invoke RebootFunc()...", SystemLog.LEVEL_INFO);
			retCode = handle.Reboot();
			SystemLog.log(this, "plugin return:" + retCode, SystemLog.LEVEL_INFO);

			// feed back the result
			SeprateVar output = new SeprateVar();
			output.setField("retcode", retCode + "");
			lap.sendResponse(requestID, output, 0);
		} catch (DeviceException e) {
			SystemLog.log(this, "invoke RebootFunc() failed..." + e.getMessage(),
					SystemLog.LEVEL_ERROR);
		}
		// Runs on both paths, whether the response was sent or the exception was logged.
		SystemLog.flush();
	}

	private String resolveParam(String paramValue) {
		// check the param is a variable or not
		String result = paramValue;
		// A leading "$" makes the rest a variable name, so "$app.delay" looks up "app.delay". The
		// lookup may return null, which the caller checks before parsing.
		if (paramValue.startsWith("$")) {
			Variable variable = new Variable();
			result = variable.getVariable(paramValue.substring(1));
			SystemLog.log(this, "get variable " + paramValue.substring(1) + ":" + result,
					SystemLog.LEVEL_INFO);
		}
		return result;
	}
	
}
