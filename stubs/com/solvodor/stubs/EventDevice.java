package com.solvodor.stubs;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Stand-in for a terminal device that raises events on the bus, as the real device drivers do.
 * RaiseEvent (EventId, Message) answers retcode 0, then raises EventId with the Message field
 * half a second later, as a device does when something happens to it.
 */
public class EventDevice extends CallerHandler {
	public EventDevice() {
		addPlugInFunction(new IclientPlugInFunc() {
			public String getName() {
				return "RaiseEvent";
			}

			public void done(int id, SeprateVar in) {
				try {
					lap.sendResponse(id, new SeprateVar().setField("retcode", "0"), 0);
					Thread.sleep(500);
					lap.sendEvent(in.getField("EventId"), new SeprateVar().setField("Message", in.getField("Message")));
				} catch (Exception e) {
					Logger.error(Logger.dev, "EventDevice: " + e.toString());
				}
			}
		});
	}
}
