package com.solvodor.iclient.platformplugin.screen.screencomplex.logic.sync;

import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.util.SeprateVar;

import java.util.Vector;

/**
 * 事件等待器
 * 
 * <p>使用同步方法，等待事件到达</p>
 *
 */
public class EventWaiter {
  /**
   * 缓存队列:用来记事件到达的先后次序
   */
	private Vector events = new Vector();
	
	/**
	 * Stays true unless an event arrives while a waiter exists, so a wake-up with no event counts
	 * as a timeout.
	 */
	private boolean timeoutPending = true;
	
	private boolean cancelled = false;
	private MonitorWaiter waiter = null;

	/**
	 * 向事件队列添加一条新的事件
	 * @param info 事件信息
	 */
	public void eventFired(SeprateVar info) {
		MonitorWaiter current = null;
		synchronized(events) {

			// Only the retcode field is queued; other fields of the event are dropped.
			events.addElement(info.getField("retcode"));
			current = waiter;

		}
		// Notified outside the queue's lock, which the waiting thread takes inside the waiter's.
		if (current != null) {
			// Cleared before notifying so that the woken waiter does not report a timeout.
			timeoutPending = false;
			current.myNotify();
		}
	}

	/**
	 * 清除当前事件
	 */
	public void clearEvents() {
		
		MonitorWaiter current = waiter;
		if (current != null) {
			current.myNotify();
			waiter = null;
		}
		
		synchronized(events) {
			events.removeAllElements();
		}
		
	}
	
	/**
	 * 取消当前事件等待
	 */
	public void cancelWaitEvent() {
		MonitorWaiter current = waiter;
		if(current != null) {
			// Set before notifying so that the woken waiter returns "WaitEventCanceled" rather
			// than a timeout.
			cancelled = true;
			current.myNotify();
			waiter = null;
		}
		
		synchronized(events) {
			events.removeAllElements();
		}
	}

	/**
	 * 同步等待事件到达
	 * 
	 * @param timeout 等待超时
	 * @return 事件到达的信息
	 */
	public String waitForNextEventSync(int timeout) {
		// Both flags are reset on every call, so a cancel or event from an earlier wait does not
		// affect this one.
		timeoutPending = true;
		cancelled = false;
		String retcode = "WaitEventError";// error
		
		// Kept here as well, because cancel and clear drop the field.
		MonitorWaiter current = new MonitorWaiter();
		waiter = current;

		// wait until an event occurs; the waiter's monitor is held from the queue check to the
		// wait, so another thread's notify comes only while this thread waits
		synchronized(current) {
			while (true) {
				// Events queued before the wait starts are returned at once, oldest first, without
				// blocking.
				if(events.size() > 0) {
					synchronized(events) {
						retcode = (String)events.firstElement();
						events.remove(0);
					}
					return retcode;
				}
				try {
					if(timeout == ScreenConstants.TIMEOUT_INFINITY) {
						// A timeout of -1 waits with no limit until an event, cancel or clear.
						current.myWait();
					} else {
						current.myWait(timeout);
					}
					// After one wake-up the waiter is dropped, and later events only queue; the loop
					// goes round again only to take the event that woke it.
					waiter = null;
				
					if(cancelled) {
						retcode =  "WaitEventCanceled";//cancelled
						break;
					}
				
					// An event that a clear removed counts as none.
					if(timeoutPending || events.size() == 0) {
						retcode = "WaitEventTimeout";//timeout
						break;
					}
				} catch (Exception e) {
					ScreenLogger.log(this, "wait event error:" + e.getMessage(), ScreenLogger.LEVEL_ERROR);
				
					// On interruption or any other exception the call returns "WaitEventError".
					break;
				}
			}
		}
		return retcode;
	}
}
