/*
 * Holds one plugin request: the bus adapter, the request id and a Variable store. Callers read
 * variables through getVariableFromGather, write them with setVarToVarGather, and send the
 * request's exit code back through returnPlugInExit. The constructor throws DeviceException when
 * the adapter is null.
 */
package com.solvodor.iclient.message.plugin.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class PluginContext {
	private LAAdapter adapter = null;
	private int requestId;
	private Variable variable = null;

    /**
     * @param inLap LAAdapter
     * @param requestId int
     * @throws DeviceException DeviceException
     */
	public PluginContext(LAAdapter inLap, int requestId) throws DeviceException {
		if (null == inLap) {
			throw new DeviceException("lap is null...");
		} else {
			this.adapter = inLap;
		}
		this.requestId = requestId;
		variable = new Variable();
	}

    /**
     * getVariable
     * @return variable Variable
     */
	public Variable getVariable() {
		return this.variable;
	}

    /**
     * getVariableFromGather
     * @param inValue String
     * @return value String
     */
	public String getVariableFromGather(String inValue) {
		String value = inValue;
		if (inValue.startsWith("$")) {
			value = variable.getVariable(inValue.substring(1));
			MessageLogger.log(this, "get variable " + inValue.substring(1) + 
                              ":" + value, MessageLogger.LEVEL_DEBUG);
		}
		return value;
	}

    /**
     * setVarToVarGather
     * @param var SeprateVar
     * @throws DeviceException DeviceException
     */
	public void setVarToVarGather(SeprateVar var) throws DeviceException {
		this.variable.setVars(var);
	}

    /**
     * returnPlugInExit.
     * @param retCode int 
     * @throws DeviceException DeviceException
     */
	public void returnPlugInExit(int retCode) throws DeviceException {
		try {
			MessageLogger.log(this, "PlugIn return value:" + retCode,
                              MessageLogger.LEVEL_INFO);
			SeprateVar seprateVar = new SeprateVar();
			seprateVar.setField("retcode", retCode + "");
			this.adapter.sendResponse(this.requestId, seprateVar, 0);
		} catch (DeviceException e) {
			MessageLogger.log(this, "send response to BUS exception",
                              MessageLogger.LEVEL_ERROR);
			throw new DeviceException("send response to BUS exception");
		}
	}
}
