/*
 * Registers the "Reboot", "SetSystemTime" and "ShutDown" functions with the caller handler. All
 * three get the same SystemController, so a delay stored by one function stays in effect for later
 * calls to any of them.
 */
package com.solvodor.iclient.platformplugin.system;

import com.solvodor.iclient.platformplugin.system.func.RebootFunc;
import com.solvodor.iclient.platformplugin.system.func.SetSystemTimeFunc;
import com.solvodor.iclient.platformplugin.system.func.ShutDownFunc;
import com.solvodor.iclient.platformplugin.system.logic.SystemController;
import com.solvodor.iclient.plugininterface.CallerHandler;

public class SystemPlugin extends CallerHandler {

	/**
	 * One controller for the whole plugin, because it holds the delay state that the functions
	 * share.
	 */
	private SystemController handle = null;
	
	public SystemPlugin() {
		super();
		// The controller must exist before the functions are built, since each one gets it through
		// setHandle.
		handle = new SystemController();
		
		RebootFunc rebootFunc = new RebootFunc();
		rebootFunc.setHandle(handle);
		this.addPlugInFunction(rebootFunc);
		
		SetSystemTimeFunc setTimeFunc = new SetSystemTimeFunc();
		setTimeFunc.setHandle(handle);
		this.addPlugInFunction(setTimeFunc);
		
		ShutDownFunc shutDownFunc = new ShutDownFunc();
		shutDownFunc.setHandle(handle);
		this.addPlugInFunction(shutDownFunc);
	}
	
}
