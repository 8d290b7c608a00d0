/*
 * Records the URL carried by each Locationchanged callback, then hands the event type to the
 * inherited eventFired. The controller waits on this queue and reads the URL afterwards.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic;

import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.browser.BrowserEventListener;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.sync.EventQueue;

public class CurrentUrlTracker extends EventQueue implements
		BrowserEventListener {

	private String currentUrl = null;

	public int executeCompleted(String eventType, String eventValue) {

		int result = 0;

		// The URL is stored before eventFired, so a waiter woken by the event reads the new value.
		if (eventType.equals("Locationchanged"))
			currentUrl = eventValue;

		eventFired(eventType);

		return result;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}
}
