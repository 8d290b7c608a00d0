/*
 * Brings up the client runtime and registers a plugin adapter for tests. It loads properties from
 * a home directory, configures logging from them, obtains the bus, then builds and registers an
 * adapter named "test" whose handler is a PluginTest.
 */
package com.solvodor.iclient.pluginunit;

import com.solvodor.iclient.buscore.BusCore;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.IclientProperty;

public class PlugInUnitBuger {

	public PlugInUnitBuger() {
	}
	
	/**
	 * Same steps as the overload that takes a home directory, with the home directory fixed in
	 * code.
	 */
	public static LAAdapter getLaapInstance ()throws Exception{
		String iclienthome="D:/NT_FASP";  
		// Properties are loaded first because the next line reads "iclientcfg" from them to find
		// the log4j configuration.
		IclientProperty.loadProperty(iclienthome);
		Logger.config(IclientProperty.getProperty("iclientcfg")+"log4j.properties");
	    BusCore.getBusInstance(iclienthome);
	    LAAdapter adapter = new LAAdapter("test",new PluginTest());
	    adapter.register();
	    System.out.println("wait plugin register...");
	    // Blocks for five seconds (5*1000 ms) after register(), so the caller gets the adapter
	    // only after that wait.
	    Thread.sleep(5*1000);
	    System.out.println("plugin register completed...");
	    return adapter;
	} 
	
	public static LAAdapter getLaapInstance (String iclienthome)throws Exception{
		IclientProperty.loadProperty(iclienthome);
		Logger.config(IclientProperty.getProperty("iclientcfg")+"log4j.properties");
	    BusCore.getBusInstance(iclienthome);
	    LAAdapter adapter = new LAAdapter("test",new PluginTest());
	    adapter.register();
	    System.out.println("wait plugin register...");
	    Thread.sleep(5*1000);
	    System.out.println("plugin register completed...");
	    return adapter;
	} 
}
