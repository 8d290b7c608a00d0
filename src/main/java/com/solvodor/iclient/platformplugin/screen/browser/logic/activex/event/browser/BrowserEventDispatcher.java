/*
 * Keeps browser-event listeners and hands each fired event's name and value to every one in
 * registration order; registering and removal lock the dispatcher, while firing walks a snapshot.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.browser;

import java.util.Vector;

/**
 * 浏览器事件层接口监听器<br>
 *
 */
public class BrowserEventDispatcher
{
    /**
     * 监听器列表
     */
    private Vector listeners = new Vector();

    /**
     * 构造函数
     */
    public BrowserEventDispatcher()
    {
        super();
    }

    /**
     * 增加监听器
     * @param listener BrowserEventListener
     */
    public synchronized void addBrowserEventListener(BrowserEventListener listener)
    {
        // A listener added twice is called twice per event.
        listeners.addElement(listener);
    }

    /**
     * 删除监听器
     * @param listener BrowserEventListener
     */
    public synchronized void removeBrowserEventListener(BrowserEventListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * 触发事件
     * @param event BrowserEvent
     * @return int 始终为0
     */
    public int fireEvent(BrowserEvent event)
    {
        BrowserEventListener listener;
        Vector targets;

        synchronized (this)
        {
            // The snapshot lets a listener add or remove listeners during dispatch without
            // disturbing this round.
            targets = (Vector)listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
        {
            listener = (BrowserEventListener)targets.elementAt(i);

            // The listener's result is ignored; an exception thrown here leaves fireEvent and
            // skips the remaining listeners.
            listener.executeCompleted(event.getEventName(), event.getEventValue());
        }

        return 0;
    }
}
