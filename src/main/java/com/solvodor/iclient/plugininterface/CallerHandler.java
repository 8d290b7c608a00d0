package com.solvodor.iclient.plugininterface;

import java.util.Collection;
import java.util.Hashtable;

import com.solvodor.iclient.util.SeprateVar;

/**
 * A plug-in: the functions it offers and the answers and events it receives. The callbacks do
 * nothing unless a plug-in overrides them.
 */
public class CallerHandler {
	/**
	 * Set by LAAdapter's constructor; null until then.
	 */
	protected LAAdapter adapter = null;
	private Hashtable functions = new Hashtable();

	public CallerHandler() {
	}

	/**
	 * Function names are kept lower-cased, so callers may write them in any case.
	 */
	public void addPlugInFunction(IclientPlugInFunc function) {
		// Functions added before the adapter exists get lap later, from LAAdapter's constructor.
		function.lap = adapter;
		// A function with the same name replaces the earlier one.
		functions.put(function.getName().toLowerCase(), function);
	}

	public IclientPlugInFunc getPlugInFunction(String name) {
		return (IclientPlugInFunc) functions.get(name.toLowerCase());
	}

	/**
	 * Package-private, for LAAdapter to set lap on functions already added.
	 */
	Collection getPlugInFunctions() {
		return functions.values();
	}

	public void onPlugInReturn(int id, SeprateVar data) {
	}

	public void onPlugInReturnError(int id, int retCode, SeprateVar data) {
	}

	public void onPlugInEvent(String source, String eventId, SeprateVar data) {
	}
}
