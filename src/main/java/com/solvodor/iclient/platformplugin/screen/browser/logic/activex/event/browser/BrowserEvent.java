package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.browser;

import java.util.EventObject;

/**
 * 浏览器事件层接口<br>
 *
 */
public class BrowserEvent extends EventObject
{

	private static final long serialVersionUID = -3039271250618790578L;

	/**
     * 事件值
     */
    private String eventValue = "";

    /**
     * 事件名
     */
    private String eventName = "";

    /**
     * 构造函数
     * @param sourceValue Object
     * @param eventName String
     * @param eventValue String
     */
    public BrowserEvent(Object sourceValue,String eventName, String eventValue)
    {
        // The source is handed to EventObject, which rejects a null source.
        super(sourceValue);
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    /**
     * 构造函数
     * @param sourceValue Object
     * @param eventName String
     */
    public BrowserEvent(Object sourceValue,String eventName)
    {
        super(sourceValue);
        // The value is left as the empty string, so getEventValue never returns null for events
        // made with this constructor.
        this.eventName = eventName;
    }
    
    /**
     * 取得事件名
     * @return String
     */
    public String getEventName()
    {
        return eventName;
    }
    
    /**
     * 取得事件值
     * @return String
     */
    public String getEventValue()
    {
        return eventValue;
    }
}
