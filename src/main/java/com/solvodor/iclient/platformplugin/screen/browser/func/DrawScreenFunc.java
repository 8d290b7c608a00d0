/*
 * Handles the "DrawScreen" request: it checks that InitScreen has supplied a browser and a
 * configuration, reads the "screenname" field and maps it through the gather store to a page id.
 * It then takes that page's HTML from the screen configuration, fills in parameters and has the
 * browser draw it. Each check that fails logs an error and answers RET_FALSE, and a successful
 * draw answers RET_SUCCESS. The answer goes out through a BrowserFuncPlugIn built for this one
 * request.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.BrowserPlugIn;
import com.solvodor.iclient.platformplugin.screen.browser.logic.BrowserController;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.PageInfo;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.ScreenProperty;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class DrawScreenFunc extends IclientPlugInFunc {
	private BrowserController browser = null;
	private ScreenProperty screenItems = null;
	private BrowserPlugIn plugIn = null;

	public DrawScreenFunc(BrowserPlugIn plugIn) {
		this.plugIn = plugIn;
	}

	/**
	 * Called from BrowserPlugIn.updateFuncHandles; until then both fields are null, which sends
	 * done down the "not init" branch.
	 */
	public void setHandle(BrowserController browser, ScreenProperty screenItems) {
		this.browser = browser;
		this.screenItems = screenItems;
	}

	public String getName() {
		return "DrawScreen";
	}

	public void done(int requestId, SeprateVar inVar) {
		try {
			BrowserFuncPlugIn context = new BrowserFuncPlugIn(lap, requestId);

			// Without InitScreen, the caller gets RET_FALSE.
			if (browser == null || screenItems == null) {

				ScreenLogger.log(this, plugIn.screenName
						+ " not init...", ScreenLogger.LEVEL_ERROR);
				context.returnPlugInExit(ScreenConstants.RET_FALSE);
			} else {
				//当执行DRAW时取消SHOW成功后的状态
				//确保后续WAIT能够正常发生
				browser.cancelWait();
				String screenPage = inVar.getField("screenname");
				if (screenPage == null || screenPage.equals("")) {
					ScreenLogger.log(this,
							"input parameter 'screenname' is NULL/EMPTY...",
							ScreenLogger.LEVEL_ERROR);
					context.returnPlugInExit(ScreenConstants.RET_FALSE);
				} else {

					// 将pagename替换为xml设置的页面id pagename => page id
					screenPage = context.getVarFromGather(screenPage);
					// A gather lookup that yields null or "" gets its own error, separate from an
					// empty input field.
					if (screenPage != null && !screenPage.equals("")) {
						PageInfo page = screenItems
								.getPageProperty(screenPage);
						if (page == null) {
							ScreenLogger.log(this, screenPage + " undefined at " + plugIn.screenName
									+ "...", ScreenLogger.LEVEL_ERROR);
							
							context.returnPlugInExit(ScreenConstants.RET_FALSE);
						} else {
							String url = page.getPageHtmlStream();
							if (url != null && !url.equals("")) {

								ScreenLogger.log(this, "invoke DrawScreenFunc("
												+ screenPage + ")...",
										ScreenLogger.LEVEL_INFO);

								// Parameter values are filled into a local string for this request
								// only; the page's stored text is only read.
								url = context.insertParamValue(url);
								int ret = browser.drawHtml(url);
								// Any non-zero code from drawHtml, for example RET_TIMEOUT (2), is
								// reported as RET_FALSE (1).
								if (ret != ScreenConstants.RET_SUCCESS) {
									ret = ScreenConstants.RET_FALSE;
								}
								context.returnPlugInExit(ret);
							} else {

								ScreenLogger.log(this, screenPage + " url undefined at " + plugIn.screenName
										+ "...", ScreenLogger.LEVEL_ERROR);
								
								context.returnPlugInExit(ScreenConstants.RET_FALSE);
							}
						}
					} else {

						ScreenLogger.log(this,
								"get parameter 'screenname' is  failed...",
								ScreenLogger.LEVEL_ERROR);
						context.returnPlugInExit(ScreenConstants.RET_FALSE);
					}
				}
			}

		} catch (DeviceException e) {
			// A DeviceException from building or answering the context is only printed, no answer
			// is sent from here, and the log buffer is still flushed.
			e.printStackTrace();
		}
		ScreenLogger.flush();
	}
}
