package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.sync;

import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;

import java.util.Vector;

public class EventQueue {

	private Vector events;

	private boolean isTimeout;

	private WaitNotifier waiter;

	private boolean isCancel;

	public EventQueue() {
        events = new Vector();
        // The flag starts as true, so any wake-up that no fired event caused is reported as a
        // timeout.
        isTimeout = true;
        isCancel = false;
        waiter = null;
    }

	public void eventFired(String event) {
        WaitNotifier current = null;
        synchronized (events) {
            events.addElement(event);
            current = waiter;
        }
        // The waiter is only notified while a wait is in progress, and outside the queue's lock,
        // which the waiting thread takes inside the waiter's. Events fired with no waiter are
        // queued and returned by the next wait.
        if (current != null) {
            isTimeout = false;
            current.myNotify();
        }
    }

	public void clearEvents() {
        // The waiter is woken before the queue is emptied. isTimeout is left as it was, so a
        // pending wait usually returns "WaitEventTimeout".
        WaitNotifier current = waiter;
        if(current != null){
            current.myNotify();
            waiter = null;
        }
        synchronized (events) {
			events.removeAllElements();
        }
    }

	public void cancelWaitEvent() {
        WaitNotifier current = waiter;
        if (current != null) {
			// isCancel must be set before notifying, so the woken wait returns "WaitEventCancel"
			// rather than a timeout.
			isCancel = true;
			current.myNotify();
			waiter = null;
        }
        synchronized (events) {
            events.removeAllElements();
        }
    }

	/**
	 * If timeout is TIMEOUT_INFINITY, the wait has no limit. Any other value is a wait in
	 * milliseconds. The return
	 * value is the first queued event or one of the status strings "WaitEventCancel",
	 * "WaitEventTimeout" or "WaitEventError".
	 */
	public String waitForNextEventSync(int timeout) {
        String event;

		isTimeout = true;
		isCancel = false;
		// Kept here as well, because cancel and clear drop the field.
		WaitNotifier current = new WaitNotifier();
		waiter = current;

		// The waiter's monitor is held from the queue check to the wait, so another thread's
		// notify comes only while this thread waits.
		synchronized (current) {
			while (true) {
				if (events.size() > 0) {
					synchronized (events) {
						event = (String)events.firstElement();
						events.remove(0);
					}
					return event;
				}

				try {
					if (timeout == ScreenConstants.TIMEOUT_INFINITY) {
						current.myWait();
					} else {
						current.myWait(timeout);
					}

					// The waiter is cleared after the first wake-up; the loop continues only to
					// take the event that woke it, and an event that a clear removed counts as
					// none.
					waiter = null;

					ScreenLogger.log(this, "isCancel=" + isCancel, ScreenLogger.LEVEL_INFO);
					if (isCancel) {
						return "WaitEventCancel";
					}

					if (!isTimeout && events.size() > 0) {
						continue;
					} else {
						return "WaitEventTimeout";
					}

				} catch (Exception e) {
					return "WaitEventError";
				}
			}
		}
    }

}
