/*
 * Routes calls between plug-ins inside one process. getBusInstance must run first, because getBus,
 * and with it every LAAdapter method, throws while no bus exists. doFunc numbers each request,
 * files it and runs the target function on a new thread. The function's sendResponse finds the
 * entry by id and then either wakes the waiting caller or hands the answer to the caller's handler
 * on another thread. sendEvent passes data to each adapter whose subscribe text contains the
 * event's name.
 */
package com.solvodor.iclient.buscore;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.XMLParser;

/**
 * The in-process bus: one per process. It creates the plug-ins listed in cfg/bus.xml and routes
 * requests, answers and events between the registered adapters. Names match without regard to
 * case; each request runs on a thread of its own.
 */
public class BusCore {
	private static BusCore bus = null;

	/**
	 * Keyed by lower-cased adapter name; a second adapter of the same name replaces the first.
	 */
	private Hashtable adapters = new Hashtable();
	/**
	 * Maps request id to Request; synchronous entries are removed when answered, and asynchronous
	 * ones stay, which lets them be answered again.
	 */
	private Hashtable requests = new Hashtable();
	private Hashtable subscriptions = new Hashtable();
	/**
	 * Last id handed out, changed only under this object's lock; the first request gets 1.
	 */
	private int lastId = 0;

	/**
	 * Carries a request from doFunc to sendResponse; for synchronous calls, reply, rc and answered
	 * are written and read under the Request's own lock.
	 */
	private static class Request {
		LAAdapter caller;
		boolean sync;
		boolean answered = false;
		int rc;
		SeprateVar reply;
	}

	/**
	 * Loads cfg/iclient.properties, then creates and registers each plug-in of cfg/bus.xml:
	 * &lt;plugin name="..." class="..."/&gt;, whose other attributes set the handler's public
	 * String fields.
	 */
	public static synchronized BusCore getBusInstance(String home) throws Exception {
		if (bus == null) {
			IclientProperty.loadPropertyFromFile(home + "/cfg/iclient.properties");
			// Assigned before the plug-ins are made, because each one registers through getBus,
			// which throws while bus is null.
			bus = new BusCore();
			NodeList plugins = new XMLParser(new File(home + "/cfg/bus.xml")).getNodeList("/root/plugin");
			for (int i = 0; i < plugins.getLength(); i++) {
				bus.createPlugIn(plugins.item(i));
			}
		}
		return bus;
	}

	public static BusCore getBus() throws DeviceException {
		if (bus == null) {
			throw new DeviceException("bus not started");
		}
		return bus;
	}

	private void createPlugIn(Node plugin) {
		INode node = new INode(plugin);
		String name = node.getAttributeValue("name");
		try {
			// The class needs a public no-argument constructor and must extend CallerHandler; any
			// failure here or below is only logged, and that plug-in stays unregistered while the
			// others still load.
			CallerHandler handler = (CallerHandler) Class.forName(node.getAttributeValue("class")).newInstance();
			NamedNodeMap attributes = plugin.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				String field = attributes.item(i).getNodeName();
				if (!field.equals("name") && !field.equals("class")) {
					// Each remaining attribute must name a public String field: port="9000" would
					// set the handler's field port to "9000".
					handler.getClass().getField(field).set(handler, attributes.item(i).getNodeValue());
				}
			}
			new LAAdapter(name, handler).register();
		} catch (Throwable e) {
			Logger.error(Logger.bus, "create plug-in " + name + " failed:" + e.toString());
		}
	}

	public void register(LAAdapter adapter) {
		adapters.put(adapter.getName().toLowerCase(), adapter);
		Logger.info(Logger.bus, "plug-in " + adapter.getName() + " registered");
	}

	public int doFunc(LAAdapter caller, String plugIn, String func, SeprateVar in, SeprateVar out, boolean sync)
			throws DeviceException {
		final Request request = new Request();
		request.caller = caller;
		request.sync = sync;
		final int id;
		synchronized (this) {
			id = ++lastId;
			// Filed before the function starts, so an answer from the worker thread, or the
			// immediate one below, always finds it.
			requests.put(Integer.valueOf(id), request);
		}
		LAAdapter target = (LAAdapter) adapters.get(plugIn.toLowerCase());
		final IclientPlugInFunc function = target == null ? null : target.getHandler().getPlugInFunction(func);
		if (function == null) {
			Logger.error(Logger.bus, caller.getName() + ": " + plugIn + "." + func + " not found");
			// Answered through sendResponse like any other answer: a synchronous caller finds
			// answered already true below, and an asynchronous one gets onPlugInReturnError with
			// rc 1 and empty data.
			sendResponse(id, new SeprateVar(), 1);
		} else {
			final String params = in == null ? "" : in.toString();
			new Thread(plugIn + "." + func + "#" + id) {
				public void run() {
					try {
						// Returning from done does not answer; the function must call sendResponse
						// with this id itself, or a synchronous caller keeps waiting.
						function.done(id, params);
					} catch (Throwable e) {
						Logger.error(Logger.bus, getName() + " failed:" + e.toString());
						try {
							// Anything thrown becomes rc 3; if the function had already answered a
							// synchronous request, the entry is gone and the DeviceException is
							// only logged.
							sendResponse(id, new SeprateVar(), 3);
						} catch (DeviceException ex) {
							Logger.error(Logger.bus, ex.getMessage());
						}
					}
				}
			}.start();
		}
		if (!sync) {
			// The answer comes on another thread and may reach the handler before the caller has
			// this id.
			return id;
		}
		synchronized (request) {
			// Looping on answered covers an answer given before the wait starts, and spurious
			// wake-ups.
			while (!request.answered) {
				try {
					request.wait();
				} catch (InterruptedException e) {
					throw new DeviceException("interrupted");
				}
			}
		}
		if (out != null) {
			out.assign(request.reply);
		}
		return request.rc;
	}

	/**
	 * A synchronous request takes its first answer; an asynchronous one may be answered again.
	 */
	public void sendResponse(final int id, SeprateVar out, final int rc) throws DeviceException {
		Request request = (Request) requests.get(Integer.valueOf(id));
		if (request == null) {
			throw new DeviceException("no request waits for id " + id);
		}
		final SeprateVar reply = new SeprateVar().assign(out);
		if (request.sync) {
			// Removed first, so a second answer for the same id throws and the first one wins.
			requests.remove(Integer.valueOf(id));
			synchronized (request) {
				request.reply = reply;
				request.rc = rc;
				request.answered = true;
				request.notifyAll();
			}
			return;
		}
		final CallerHandler handler = request.caller.getHandler();
		// rc 0 goes to onPlugInReturn and any other rc to onPlugInReturnError, on a thread of its
		// own, so the answering function does not wait for the caller's handler.
		new Thread("return#" + id) {
			public void run() {
				if (rc == 0) {
					handler.onPlugInReturn(id, reply);
				} else {
					handler.onPlugInReturnError(id, rc, reply);
				}
			}
		}.start();
	}

	public void subscribe(LAAdapter adapter, String events) {
		subscriptions.put(adapter, events.toLowerCase());
	}

	public void sendEvent(LAAdapter source, final String eventId, SeprateVar data) {
		final String sourceName = source.getName();
		// Matching is a plain substring test on lower-cased text: EventDevice raising Ping gives
		// "eventdevice:ping", which is found in "a:x,eventdevice:ping" and also in
		// "eventdevice:pinger".
		final String item = (sourceName + ":" + eventId).toLowerCase();
		final SeprateVar event = new SeprateVar().assign(data);
		for (Enumeration e = subscriptions.keys(); e.hasMoreElements();) {
			LAAdapter subscriber = (LAAdapter) e.nextElement();
			if (((String) subscriptions.get(subscriber)).indexOf(item) != -1) {
				final CallerHandler handler = subscriber.getHandler();
				// Each matching subscriber, the source included, gets its own thread, so no order
				// holds among them.
				new Thread("event " + item) {
					public void run() {
						handler.onPlugInEvent(sourceName, eventId, event);
					}
				}.start();
			}
		}
	}
}
