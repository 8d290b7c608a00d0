/*
 * Wraps one object's monitor so callers can wait on it, with or without a millisecond limit, and
 * wake every waiting thread.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.sync;

public class WaitNotifier {

    public WaitNotifier() {
    }

    public synchronized void myWait() throws InterruptedException {
        wait();
    }

    public synchronized void myWait(int timeout) throws InterruptedException {
        wait(timeout);
    }

    public synchronized void myNotify() {
        notifyAll();
    }

}
