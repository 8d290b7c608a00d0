/*
 * Handles InitComplex: it builds the screen configuration parser, stores it on the plug-in and
 * hands WaitScreen its handle, then replies with retcode 0 on success or 1 on any exception.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.ScreenConfigParser;
import com.solvodor.iclient.platformplugin.screen.screencomplex.ScreenComplexPlugIn;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

public class InitComplexFunc extends IclientPlugInFunc {

	private ScreenComplexPlugIn plugIn = null;

	public void setHandle(ScreenComplexPlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public String getName() {
		return "InitComplex";
	}

	public void done(int requestId, SeprateVar request) {
		int exitCode = 1;

		try {

			// A null lap makes this throw DeviceException, which skips the reply below; only the
			// stack trace is printed.
			PlugInContext context = new PlugInContext(lap, requestId);

			try {
				// With screenPluginName "screen", this reads "<iclientcfg>screen.scn" and uses
				// "<iClient>screen/screen/" as the screen folder; both prefixes come from
				// IclientProperty.
				ScreenConfigParser screenParser = new ScreenConfigParser(IclientProperty.getProperty("iclientcfg") + plugIn.screenPluginName + ".scn", IclientProperty.getProperty("iClient") + "screen/" + plugIn.screenPluginName + "/");
				plugIn.screenParser = screenParser;
				plugIn.updateWaitInput(plugIn);

				exitCode = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			context.returnPlugInExit(exitCode);

		} catch (DeviceException e) {
			e.printStackTrace();
		}

		ScreenLogger.flush();
	}

}
