/*
 * Hosts the complex screen plug-in: the constructor loads the active-key list and registers the
 * InitComplex and WaitScreen functions, and the public fields hold the plug-in names and entry
 * defaults those functions read. InitComplex must run first; it builds the screen parser and,
 * through updateWaitInput, gives WaitScreen its handle. Replies to calls made through this handler
 * arrive in onPlugInReturn and are passed to syncObj, on which WaitScreen waits.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex;

import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.ScreenConfigParser;
import com.solvodor.iclient.platformplugin.screen.screencomplex.func.InitComplexFunc;
import com.solvodor.iclient.platformplugin.screen.screencomplex.func.WaitInputFunc;
import com.solvodor.iclient.platformplugin.screen.screencomplex.logic.ActiveKeysConfig;
import com.solvodor.iclient.platformplugin.screen.screencomplex.logic.sync.EventWaiter;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;
import com.solvodor.ieasy.util.ixml.XMLParserException;

public class ScreenComplexPlugIn extends CallerHandler {

	public String screenPluginName = "screen";         // screen 插件名称
	public String encrypterPluginName = "pinpad";      // pinpad 插件名称

	public String autoEnd = "0", maxLen = "100", activeKeysIndex = "1"; // 定长输入(锁定密码密码)
	public String pinAutoEnd = "0", pinMaxLen = "10", minLen = "1", echo = "*"; //（pin密码）

	public ActiveKeysConfig parser = null;
	private WaitInputFunc waitInputFunc = null;
	public ScreenConfigParser screenParser = null;
	public EventWaiter syncObj = null;

	public ScreenComplexPlugIn() {

		try {
			// If this file fails to parse, the exception skips everything below, so syncObj stays
			// null and neither function is registered.
			parser = new ActiveKeysConfig(IclientProperty.getProperty("iclientcfg") + "FORMS/Encryptor/EncryptorActiveKeys.xml");

			syncObj = new EventWaiter();

			//加载屏幕服务函数
			InitComplexFunc initComplex = new InitComplexFunc();
			initComplex.setHandle(this);
			addPlugInFunction(initComplex);

			// waitInputFunc has no handle until InitComplex runs and calls updateWaitInput. Calling
			// WaitScreen before that throws NullPointerException.
			waitInputFunc = new WaitInputFunc();
			addPlugInFunction(waitInputFunc);

		} catch (XMLParserException e) {
			ScreenLogger.log(this, "parser " + IclientProperty.getProperty("iclientcfg") + "FORMS/Encryptor/EncryptorActiveKeys.xml error..." + e.getMessage(), ScreenLogger.LEVEL_ERROR);
		}
	}

	public void updateWaitInput(ScreenComplexPlugIn plugIn) {
		// Only screenParser is copied from the argument. The handle given to waitInputFunc is always
		// this instance.
		this.screenParser = plugIn.screenParser;
		waitInputFunc.setHandle(this);
	}

	/**
	 * The requestId is not used; every result goes to the same waiter, whatever call it answers.
	 */
	public void onPlugInReturn(int requestId, SeprateVar result) {
		syncObj.eventFired(result);
	}
}
