/*
 * Runs BrowserWindow.show on a separate thread, so the SWT display, window and event loop all
 * belong to this thread while the controller blocks.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic;

import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.BrowserWindow;

/**
 * 显示浏览器窗口的线程类，主线程运行方法
 */
class ShowWindowThread extends Thread {
	
	BrowserWindow browserWindow = null;
	
	public ShowWindowThread(BrowserController browserController, BrowserWindow browserWindow) {
		this.browserWindow = browserWindow;
	}
	
	public void run() {
		// 用显示浏览器窗口作为主线程
		browserWindow.show();
	}
}
