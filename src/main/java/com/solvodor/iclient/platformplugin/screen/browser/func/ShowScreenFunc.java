/*
 * Handles "ShowScreen": when updateFuncHandles has supplied a browser, it clears the wait state
 * and calls show; otherwise it logs that the screen is not initialised.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.BrowserPlugIn;
import com.solvodor.iclient.platformplugin.screen.browser.logic.BrowserController;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class ShowScreenFunc extends IclientPlugInFunc {
	private BrowserController browser = null;
	private BrowserPlugIn plugIn = null;

	public ShowScreenFunc(BrowserPlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public void setHandle(BrowserController browser) {
		this.browser = browser;
	}

	public String getName() {
		return "ShowScreen";
	}

	public void done(int requestId, SeprateVar s) {
		try {
			BrowserFuncPlugIn context = new BrowserFuncPlugIn(lap, requestId);
			// Starting from RET_FALSE means both the missing-browser case and any non-zero result
			// from show are answered as RET_FALSE.
			int ret = ScreenConstants.RET_FALSE;
			if (browser == null) {

				ScreenLogger.log(this, plugIn.screenName + " not initialize...",
						ScreenLogger.LEVEL_ERROR);
			} else {
				//当执行show时取消SHOW成功后的状态
				//确保后续WAIT能够正常发生
				browser.cancelWait();

				ScreenLogger.log(this, "invoke ShowScreenFunc()...",
						ScreenLogger.LEVEL_INFO);
				ret = browser.show();
			}
			if (ret != ScreenConstants.RET_SUCCESS) {
				ret = ScreenConstants.RET_FALSE;
			}
			context.returnPlugInExit(ret);
		} catch (DeviceException e) {
			// A DeviceException is only printed and no answer is sent, but the log buffer is still
			// flushed.
			e.printStackTrace();
		}
		ScreenLogger.flush();
	}
}
