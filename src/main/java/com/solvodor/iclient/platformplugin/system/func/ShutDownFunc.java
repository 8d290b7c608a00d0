/*
 * Handles the "ShutDown" plugin request, following the same steps as the reboot function. It reads
 * an optional DelayTime, resolves a "$" variable, divides by 1000 and stores the result on the
 * shared controller. It then runs the shutdown and replies with "retcode". For example, DelayTime
 * 30000 sets the delay to 30, and the controller runs "shutdown -s -f -t 30".
 */
package com.solvodor.iclient.platformplugin.system.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.platformplugin.system.logic.SystemController;
import com.solvodor.iclient.platformplugin.system.logic.SystemLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class ShutDownFunc extends IclientPlugInFunc {

	private SystemController handle = null;
	
	public ShutDownFunc() {
		super();
	}
	
	public String getName() {
		return "ShutDown";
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
			// Without a usable DelayTime the delay left by an earlier Reboot or ShutDown call on
			// the same controller is reused.
			if (delay != null && !delay.equals("")) {
				delayTime = resolveParam(delay);
				if (delayTime != null && !delayTime.equals("")) {
					try {
						int time = Integer.parseInt(delayTime);
						// Integer division truncates, so values under 1000 give a delay of 0
						// seconds.
						handle.setDelayTime(time / 1000);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
			// invoke the business logic
			SystemLog.log(this, "invoke ShutDownFunc()...", SystemLog.LEVEL_INFO);
			retCode = handle.Shutdown();
			SystemLog.log(this, "plugin return:" + retCode, SystemLog.LEVEL_INFO);

			// feed back the result
			SeprateVar output = new SeprateVar();
			output.setField("retcode", retCode + "");
			lap.sendResponse(requestID, output, 0);
		} catch (DeviceException e) {
			SystemLog.log(this, "invoke ShutDownFunc() failed..." + e.getMessage(),
					SystemLog.LEVEL_ERROR);
		}
		SystemLog.flush();
	}
	
	private String resolveParam(String paramValue) {
		// check the param is a variable or not
		String result = paramValue;
		// Only a "$" prefix triggers a lookup; a null result is caught by the caller's check.
		if (paramValue.startsWith("$")) {
			Variable variable = new Variable();
			result = variable.getVariable(paramValue.substring(1));
			SystemLog.log(this, "get variable " + paramValue.substring(1) + ":" + result,
					SystemLog.LEVEL_INFO);
		}
		return result;
	}

}
