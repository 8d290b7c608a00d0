/*
 * Sends a plug-in's exit result back to the bus for one session through the LAAdapter given at
 * construction. Each returnPlugInExit call logs the code, builds a new SeprateVar with a "retcode"
 * field, optionally merged with caller fields, and passes it to sendResponse with the stored
 * session number.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class PlugInResponder {

	private LAAdapter adapter = null;
	private int sessionNo;

	/**
	 * A null adapter is rejected here with DeviceException, so both send methods can use the
	 * adapter without checking it again.
	 */
	public PlugInResponder(LAAdapter adapter, int sessionNo)
			throws DeviceException {

		if (adapter == null) {
			throw new DeviceException("lap is null...");
		} else {
			this.adapter = adapter;
			this.sessionNo = sessionNo;
		}
	}

	/*
	 * 通知Bus，LAdapter正常结束
	 */
	public void returnPlugInExit(int retcode) throws DeviceException {

		try {
			ShareVariableLog.log(this, "PlugIn return value:" + retcode,
					ShareVariableLog.LEVEL_INFO);

			SeprateVar svResponse = new SeprateVar();
			svResponse.setField("retcode", retcode + "");

			adapter.sendResponse(sessionNo, svResponse, 0);

		} catch (DeviceException eBack) {
			// The caught exception is replaced by a new one with a fixed message, so its own
			// message and cause do not reach the caller.
			throw new DeviceException("send response to BUS exception");
		}
	}

	/*
	 * 通知Bus，LAdapter正常结束
	 */
	public void returnPlugInExit(SeprateVar retVar, int retcode)
			throws DeviceException {

		try {
			ShareVariableLog.log(this, "PlugIn return value:" + retcode,
					ShareVariableLog.LEVEL_INFO);

			SeprateVar svResponse = new SeprateVar();
			// Merging comes before setting "retcode", so a "retcode" field inside retVar is
			// overwritten by the retcode argument.
			svResponse.merge(retVar);
			svResponse.setField("retcode", retcode + "");

			adapter.sendResponse(sessionNo, svResponse, 0);

		} catch (DeviceException eBack) {
			throw new DeviceException("send response to BUS exception");
		}
	}

}
