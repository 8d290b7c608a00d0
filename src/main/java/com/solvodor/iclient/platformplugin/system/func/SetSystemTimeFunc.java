/*
 * Handles the "SetSystemTime" plugin request. It requires non-empty Date and Time fields and
 * resolves each through the shared variables when it starts with "$". It passes both to the
 * controller, which expects yyyymmdd and hhmmss. A response carrying "retcode" is sent even when
 * the parameters are missing or unresolved; in that case the code stays at its default of 1. Only
 * a DeviceException skips the response.
 */
package com.solvodor.iclient.platformplugin.system.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.platformplugin.system.logic.SystemController;
import com.solvodor.iclient.platformplugin.system.logic.SystemLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class SetSystemTimeFunc extends IclientPlugInFunc {

	private SystemController handle = null;
	
	public SetSystemTimeFunc() {
		super();
	}
	
	public String getName() {
		return "SetSystemTime";
	}

	public void setHandle(SystemController handle) {
		this.handle = handle;
	}
	
	public void done(int requestID, SeprateVar input) {
		int retCode = 1;
		try {
			// first, get the param
			String dateParam = input.getField("Date");
			String timeParam = input.getField("Time");
			// Missing input skips the controller call but not the reply, so the caller still
			// receives retcode 1.
			if (dateParam == null || timeParam == null || 
					dateParam.equals("") || timeParam.equals("")) {
				SystemLog.log(this, "input param 'Date' or 'Time' is NULL/EMPTY..." , 
						SystemLog.LEVEL_ERROR);
			} else {
				// One Variable instance serves both lookups.
				Variable variable = new Variable();
				String date = resolveParam(variable, dateParam);
				String time = resolveParam(variable, timeParam);
				// A "$" name that resolves to null or empty also leaves retCode at 1, and no
				// system command runs.
				if (date != null && time != null && 
						!date.equals("") && !time.equals("")) {
					// invoke the business logic
					SystemLog.log(this, "invoke SetSystemTimeFunc()...", SystemLog.LEVEL_INFO);
					// The controller checks the lengths and digits itself and returns 0 only if
					// both the date and the time commands exit with 0.
					retCode = handle.setSystemTime(date, time);
				} else {
					SystemLog.log(this, "get param 'Date' or 'Time' is failed..." , 
							SystemLog.LEVEL_ERROR);
				}
			}
			SystemLog.log(this, "plugin return:" + retCode, SystemLog.LEVEL_INFO);

			// feed back the result
			SeprateVar output = new SeprateVar();
			output.setField("retcode", retCode + "");
			lap.sendResponse(requestID, output, 0);
		} catch (DeviceException e) {
			SystemLog.log(this, "invoke SetSystemTimeFunc() failed..." + e.getMessage(),
					SystemLog.LEVEL_ERROR);
		}
		SystemLog.flush();
	}
	
	/**
	 * Literal values pass through unchanged; only a "$" prefix triggers a lookup of the name after
	 * it.
	 */
	private String resolveParam(Variable variable, String paramValue) {
		// check the param is a variable or not
		String result = paramValue;
		if (paramValue.startsWith("$")) {
			result = variable.getVariable(paramValue.substring(1));
			SystemLog.log(this, "get variable " + paramValue.substring(1) + ":" + result,
					SystemLog.LEVEL_INFO);
		}
		return result;
	}
	
}
