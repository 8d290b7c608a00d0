/*
 * Keeps perform-event listeners and passes each fired event's method name and input parameters to
 * every one in registration order; registering and removal lock the dispatcher, while firing walks
 * a snapshot.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.perform;

import java.util.Vector;

/**
 * 浏览器事件层接口监听器<br>
 *
 */
public class PerformEventDispatcher
{
    /**
     * 监听器列表
     */
    private Vector listeners = new Vector();

    /**
     * 构造函数
     */
    public PerformEventDispatcher()
    {
        super();
    }

    /**
     * 增加监听器
     * @param listener PerformEventListener
     */
    public synchronized void addHandleEventListener(PerformEventListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * 删除监听器
     * @param listener PerformEventListener
     */
    public synchronized void removeHandleEventListener(PerformEventListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * 触发事件
     * @param event PerformEvent
     * @return int 始终为0
     */
    public int fireEvent(PerformEvent event)
    {
        PerformEventListener listener;
        Vector targets;

        synchronized (this)
        {
            // Copying under the lock means listeners added or removed during dispatch take effect
            // only from the next event.
            targets = (Vector)listeners.clone();
        }

        for (int i = 0; i < targets.size(); i++)
        {
            listener = (PerformEventListener)targets.elementAt(i);

            // The result of handle is ignored; an exception thrown here skips the listeners after
            // it.
            listener.handle(event.getMethod(), event.getInParam());
        }

        return 0;
    }
}
