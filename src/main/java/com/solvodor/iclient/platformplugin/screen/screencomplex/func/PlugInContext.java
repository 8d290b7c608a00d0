/*
 * Carries one request's adapter and id so a plug-in function can read and write shared variables
 * and send its reply. getVarFromGather resolves "$" references, the save methods write to the
 * shared store, and returnPlugInExit sends a retcode field back through the adapter unless the
 * code is the cancel code.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class PlugInContext {
	private LAAdapter lap = null;

	private int requestId;

	Variable variable = null;

	/**
	 * A null adapter is rejected here, so every later reply has an adapter to send through.
	 */
	public PlugInContext(LAAdapter lap, int requestId) throws DeviceException {
		if (lap == null) {
			throw new DeviceException("lap is null...");
		}
		this.lap = lap;
		this.requestId = requestId;
		variable = new Variable();
	}

	public String getVarFromGather(String varvalue) {
		String returnvalue = varvalue;

		// For example "$ScreenName" is looked up as "ScreenName"; any other value, such as "main",
		// comes back unchanged. A null argument throws NullPointerException here.
		if (varvalue.startsWith("$")) {
			returnvalue = variable.getVariable(varvalue.substring(1));
		}
		return returnvalue;
	}

	public void saveVarToGather(String varname, String varvalue)
			throws DeviceException {
		SeprateVar sv = new SeprateVar();
		try {
			sv.setField(varname, varvalue);

			variable.setVars(sv);
		} catch (Exception e) {
			// The original exception's message is dropped; callers see only this fixed text.
			throw new DeviceException("call Variable PlugIn`s setVariable() Exception");
		}
	}

	public void saveVarsToGather(SeprateVar vars) throws DeviceException {
		try {
			variable.setVars(vars);
		} catch (Exception e) {
			throw new DeviceException("call Variable PlugIn`s setVariable() Exception");

		}
	}

	public void returnPlugInExit(int exitcode) throws DeviceException {
		try {
			ScreenLogger.log(this, "PlugIn return value:" + exitcode, ScreenLogger.LEVEL_INFO);

			SeprateVar out = new SeprateVar();

			out.setField("retcode", exitcode + "");
			// if return value is 3, no response is sent
			if (exitcode != ScreenConstants.RET_CANCEL)
				lap.sendResponse(requestId, out, 0);
			else
				ScreenLogger.log(this, "Func was Canceled...", ScreenLogger.LEVEL_INFO);
		} catch (DeviceException e) {
			throw new DeviceException("send response to BUS exception");
		}
	}

	/**
	 * Unlike the int overload, the code is compared as text, so a value such as "timeout" is
	 * always sent as the retcode.
	 */
	public void returnPlugInExit(String exitcode) throws DeviceException {
		try {
			ScreenLogger.log(this, "PlugIn return value:" + exitcode, ScreenLogger.LEVEL_INFO);

			SeprateVar out = new SeprateVar();

			out.setField("retcode", exitcode);
			// if return value is 3, no response is sent
			if (!String.valueOf(ScreenConstants.RET_CANCEL).equals(exitcode))
				lap.sendResponse(requestId, out, 0);
			else
				ScreenLogger.log(this, "Func was Canceled...", ScreenLogger.LEVEL_INFO);
		} catch (DeviceException e) {
			throw new DeviceException("send response to BUS exception");
		}
	}
}
