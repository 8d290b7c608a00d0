package com.solvodor.iclient.platformplugin.screen.screencomplex.logic.sync;

/**
 * 监听器
 * 
 * <p>组成事件等待器的一部分，用来简化事件等待机制</p>
 * 
 */
public class MonitorWaiter {
	/**
	 * 等待
	 * @throws InterruptedException
	 */
	public synchronized void myWait() throws InterruptedException {
		// Callers must be woken by myNotify on this same object; the monitor is held only inside
		// these methods.
		wait();
	}
	
	/**
	 * 带超时的等待
	 * @param timeout 超时时间(毫秒)
	 * @throws InterruptedException
	 */
	public synchronized void myWait(int timeout) throws InterruptedException {
		// A timeout of 0 waits with no limit, as Object.wait does.
		wait(timeout);
	}
	
	/**
	 * 激活等待的事件
	 */
	public synchronized void myNotify() {
		notifyAll();
	}
}
