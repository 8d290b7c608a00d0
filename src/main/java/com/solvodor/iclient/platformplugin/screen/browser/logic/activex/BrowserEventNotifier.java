/*
 * Wraps a browser callback's name and value in a BrowserEvent and fires it through the inherited
 * dispatcher. BrowserWindow calls it on location changes, and the controller registers
 * CurrentUrlTracker as a listener.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex;

import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.browser.BrowserEvent;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.browser.BrowserEventDispatcher;

/**
 * 浏览器事件触发器
 */
public class BrowserEventNotifier extends BrowserEventDispatcher {
	
	public BrowserEventNotifier() {
	}
	
	/**
	 * 完成执行或者Execute结果
	 * @param eventName 名称
	 * @param eventValue 值
	 * @return 处理结果
	 */
	public int executeCompleted(String eventName, String eventValue) {	
		return fireEvent(new BrowserEvent(this, eventName, eventValue));
	}
}
