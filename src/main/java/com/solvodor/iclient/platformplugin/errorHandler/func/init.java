/*
 * Loads the error-handler configuration into the shared static ErrorHandler.handler, which the
 * process function later reads. It then answers the dialog with retcode 0, or with retcode 1 and
 * severity 3 if loading fails.
 */
package com.solvodor.iclient.platformplugin.errorHandler.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.errorHandler.ErrorHandler;
import com.solvodor.iclient.platformplugin.errorHandler.config.ConfigLoader;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class init extends IclientPlugInFunc {
	public init() {
		super();
	}

	public String getName() {
		return "init";
	}

	/**
	 * 
	 * @see com.solvodor.iclient.plugininterface.IclientPlugInFunc#done(int,
	 *      com.solvodor.iclient.util.SeprateVar)
	 */
	@Override
	public void done(int dialogID, SeprateVar var) {
		boolean isSendError = false;
		SeprateVar sendVar = new SeprateVar();
		ConfigLoader configLoader = new ConfigLoader();
		if (lap != null) {
			try {
				configLoader.setLap(lap);
				configLoader.setCfgFile(ErrorHandler.getErrorHandlerCfg());
				ErrorHandler.handler = configLoader.getHandler();
				// Set before the reply is built, so an exception while building or sending the
				// success reply does not lead to a second, failure reply below.
				isSendError = true;
				sendVar.setField("retcode","0");
				lap.sendResponse(dialogID, sendVar, 0);
			} catch (Exception e) {
				Logger.debug("iclient.plugin",e);
				if (!isSendError) {
					try {
						sendVar.setField("retcode","1");
						lap.sendResponse(dialogID, sendVar, 3);
					} catch (Exception ex) {
						
					}
				}
			}
		}
	}

}
