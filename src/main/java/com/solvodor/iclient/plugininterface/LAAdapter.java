package com.solvodor.iclient.plugininterface;

import java.util.Iterator;

import com.solvodor.iclient.buscore.BusCore;
import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.util.SeprateVar;

/**
 * A plug-in's connection to the bus: it registers the handler under its name and sends its
 * requests, answers and events.
 */
public class LAAdapter {
	private String name;
	private CallerHandler handler;

	/**
	 * Binds the handler to this adapter and sets lap on the functions already added. Functions
	 * added later get lap from addPlugInFunction.
	 */
	public LAAdapter(String name, CallerHandler handler) {
		this.name = name;
		this.handler = handler;
		handler.adapter = this;
		for (Iterator it = handler.getPlugInFunctions().iterator(); it.hasNext();) {
			((IclientPlugInFunc) it.next()).lap = this;
		}
	}

	public String getName() {
		return name;
	}

	public CallerHandler getHandler() {
		return handler;
	}

	/**
	 * Throws DeviceException while the bus is not started.
	 */
	public void register() throws DeviceException {
		BusCore.getBus().register(this);
	}

	/**
	 * Blocks until the callee answers; its fields replace those of out.
	 *
	 * @return the callee's rc, 1 when the plug-in or the function is unknown
	 */
	public int syncDoFunc(String plugIn, String func, SeprateVar in, SeprateVar out) throws DeviceException {
		// If out is null, the answer's fields are dropped and only rc is returned.
		return BusCore.getBus().doFunc(this, plugIn, func, in, out, true);
	}

	/**
	 * @return the request id; the answer reaches onPlugInReturn or onPlugInReturnError
	 */
	public int asyncDoFunc(String plugIn, String func, SeprateVar in) throws DeviceException {
		// The callee's thread starts before this returns, so the answer callback may run before
		// the caller has the id.
		return BusCore.getBus().doFunc(this, plugIn, func, in, null, false);
	}

	/**
	 * id is the one passed to the function's done. A synchronous request accepts only one answer.
	 */
	public void sendResponse(int id, SeprateVar out, int rc) throws DeviceException {
		BusCore.getBus().sendResponse(id, out, rc);
	}

	/**
	 * @param events the source:eventId items this plug-in wants
	 */
	public void subscribe(String events) throws DeviceException {
		// Replaces this adapter's earlier list. Items are matched lower-cased, as substrings of
		// the list.
		BusCore.getBus().subscribe(this, events);
	}

	/**
	 * Raises an event of this plug-in for the plug-ins that subscribed to it.
	 */
	public void sendEvent(String eventId, SeprateVar data) throws DeviceException {
		BusCore.getBus().sendEvent(this, eventId, data);
	}
}
