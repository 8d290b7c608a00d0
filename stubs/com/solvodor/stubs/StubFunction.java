package com.solvodor.stubs;

import com.solvodor.iclient.plugininterface.IclientPlugInFunc;

/**
 * A function of a device stand-in that serves several function names and acts on its name.
 */
abstract class StubFunction extends IclientPlugInFunc {
	protected String name;

	StubFunction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
