package com.solvodor.iclient.plugininterface;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.util.SeprateVar;

/**
 * One function of a plug-in. The bus calls done(int, String) on a thread of its own; lap is set by
 * the adapter, so it is still null in the function's constructor.
 */
public abstract class IclientPlugInFunc {
	protected LAAdapter lap = null;

	public IclientPlugInFunc() {
	}

	public abstract String getName();

	/**
	 * The default does nothing and sends no answer, so a synchronous caller of a function that
	 * overrides neither form keeps waiting.
	 */
	public void done(int id, SeprateVar in) {
	}

	/**
	 * Parses the request text and calls the SeprateVar form; a request that does not parse is
	 * answered with rc 2.
	 */
	public void done(int id, String params) {
		SeprateVar in;
		try {
			in = new SeprateVar(params);
		} catch (Exception e) {
			Logger.error(Logger.bus, getName() + " syntax error:" + e.getMessage());
			try {
				// rc 2 means the request text did not parse; the SeprateVar form is never called.
				lap.sendResponse(id, new SeprateVar(), 2);
			} catch (DeviceException ex) {
				Logger.error(Logger.bus, ex.getMessage());
			}
			return;
		}
		done(id, in);
	}
}
