package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.browser;

import java.util.EventListener;

/**
 * 浏览器事件监听接口<br>
 *
 */
public interface BrowserEventListener extends EventListener
{
    /**
     * 浏览器事件<br>
     * @param eventName 事件名称
     * @param eventValue 事件值
     * @return int 0:成功; 1:失败
     */
    public int executeCompleted(String eventName, String eventValue);
}
