/*
 * Registers the four screen functions and holds the browser controller and screen configuration
 * that they share. InitScreen creates both objects, stores them through the setters and calls
 * updateFuncHandles to copy them into DrawScreen, ShowScreen and WaitScreen. Until that happens
 * those three functions see null and answer RET_FALSE.
 */
package com.solvodor.iclient.platformplugin.screen.browser;

import com.solvodor.iclient.platformplugin.screen.browser.func.DrawScreenFunc;
import com.solvodor.iclient.platformplugin.screen.browser.func.InitScreenFunc;
import com.solvodor.iclient.platformplugin.screen.browser.func.ShowScreenFunc;
import com.solvodor.iclient.platformplugin.screen.browser.func.WaitScreenFunc;
import com.solvodor.iclient.platformplugin.screen.browser.logic.BrowserController;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.ScreenProperty;
import com.solvodor.iclient.plugininterface.CallerHandler;

/**
 * browser插件主体类
 */
public class BrowserPlugIn extends CallerHandler
{
	/**
	 * This value selects the config file "<iclientcfg>SelfService.scn" and the resource folder
	 * "<iClient>screen/SelfService/", and it also prefixes log messages.
	 */
	public String screenName = "SelfService";
	private BrowserController browser = null;
	private ScreenProperty screenItems = null;
	private DrawScreenFunc drawScreenFunc = null;
	private ShowScreenFunc showScreenFunc = null;
	private WaitScreenFunc waitScreenFunc = null;

    /**
     * Functions are registered once here; their browser handles stay null until updateFuncHandles runs.
     */
    public BrowserPlugIn()
    {
    	addPlugInFunction(new InitScreenFunc(this));
    	drawScreenFunc = new DrawScreenFunc(this);
    	addPlugInFunction(drawScreenFunc);
    	showScreenFunc = new ShowScreenFunc(this);
    	addPlugInFunction(showScreenFunc);
    	waitScreenFunc = new WaitScreenFunc(this);
    	addPlugInFunction(waitScreenFunc);
	}

	/**
	 * Each function keeps its own copy of the handles, so changing a field through a setter
	 * reaches them only after this runs again.
	 */
	public void updateFuncHandles() {
		drawScreenFunc.setHandle(browser, screenItems);
		showScreenFunc.setHandle(browser);
		waitScreenFunc.setHandle(browser, screenItems);
	}

	public BrowserController getBrowser() {
		return browser;
	}

	public void setBrowser(BrowserController browser) {
		this.browser = browser;
	}

	public ScreenProperty getScreenItems() {
		return screenItems;
	}

	public void setScreenItems(ScreenProperty screenItems) {
		this.screenItems = screenItems;
	}
}
