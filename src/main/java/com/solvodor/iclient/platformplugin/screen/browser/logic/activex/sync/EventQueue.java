package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.sync;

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
        synchronized (events) {
            events.addElement(event);

            // The waiter is only notified while a wait is in progress. Events fired with no waiter
            // are queued and returned by the next wait.
            if (waiter != null) {
                isTimeout = false;
                waiter.myNotify();
            }
        }
    }

	public void clearEvents() {
        // The waiter is woken before the queue is emptied. isTimeout is left as it was, so a
        // pending wait usually returns "WaitEventTimeout".
        if(waiter != null){
            waiter.myNotify();
            waiter = null;
        }
        synchronized (events) {
			events.removeAllElements();
        }
    }

	public void cancelWaitEvent() {
        if (waiter != null) {
			// isCancel must be set before notifying, so the woken wait returns "WaitEventCancel"
			// rather than a timeout.
			isCancel = true;
			waiter.myNotify();
			waiter = null;
        }
        synchronized (events) {
            events.removeAllElements();
        }
    }

	/**
	 * If i is -1, the wait has no limit. Any other value is a wait in milliseconds. The return
	 * value is the first queued event or one of the status strings "WaitEventCancel",
	 * "WaitEventTimeout" or "WaitEventError".
	 */
	public String waitForNextEventSync(int i) {
        String event;

		isTimeout = true;
		isCancel = false;
		waiter = new WaitNotifier();

        while (true) {
            if (events.size() > 0) {
                synchronized (events) {
                    event = (String)events.firstElement();
                    events.remove(0);
                }
                return event;
            }

			try {
				if (i == -1) {
					waiter.myWait();
				} else {
					waiter.myWait(i);
				}

				// The waiter is cleared after the first wake-up. If the loop continues and the
				// queue is empty, the next myWait call throws NullPointerException, which the
				// catch block turns into "WaitEventError".
				waiter = null;

				ScreenLogger.log(this, "isCancel=" + isCancel, 0);
				if (isCancel) {
                    return "WaitEventCancel";
                }

				if (!isTimeout) {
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
