package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.perform;

import java.util.EventListener;

/**
 * 浏览器事件监听接口<br>
 *
 */
public interface PerformEventListener extends EventListener
{
    /**
     * 浏览器事件<br>
     * @param method 产生事件方法名
     * @param inParam 输入参数列表
     * @return int 0:成功; 1:失败
     */
    public int handle(String method, String inParam);
}
