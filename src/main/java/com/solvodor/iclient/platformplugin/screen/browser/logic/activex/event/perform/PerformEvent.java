package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.perform;

import java.util.EventObject;

/**
 * 浏览器事件层接口<br>
 *
 */
public class PerformEvent extends EventObject
{
	private static final long serialVersionUID = -7814331689171147365L;
	/**
     * 输入参数列表
     */
    private String inParam = "";

    /**
     * 事件名
     */
    private String method = "";
    
    /**
     * 构造器
     * @param sourceValue Object
     * @param method String
     * @param inParam String
     */
    public PerformEvent(Object sourceValue,String method, String inParam)
    {
        // The source is handed to EventObject, which rejects a null source.
        super(sourceValue);
        this.method = method;
        this.inParam = inParam;
    }
    
    /**
     * 构造器
     * @param sourceValue Object
     * @param method String
     */
    public PerformEvent(Object sourceValue,String method)
    {
        super(sourceValue);
        // The input parameter is left as the empty string, so getInParam never returns null for
        // events made with this constructor.
        this.method = method;
    }
    
    /**
     * 取得事件名称
     * @return String
     */
    public String getMethod()
    {
        return method;
    }

    /**
     * 取得事件输入参数
     * @return String
     */
    public String getInParam()
    {
        return inParam;
    }
}
