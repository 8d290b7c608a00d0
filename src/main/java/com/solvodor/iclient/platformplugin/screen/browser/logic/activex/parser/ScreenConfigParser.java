/*
 * Reads a screen's XML configuration into a ScreenProperty, loading and rewriting each page's HTML
 * through PageInfo as it goes. The constructor loads the document and then parses it, throwing if
 * either step fails. Parsing first reads ScreenType to set the file suffix, then walks the
 * children of Root in document order: known tags set screen-wide values, while DefaultTimeoutPage
 * and every other element become pages. Pages read the chronograph flag and initial timeout at the
 * moment they are reached, so pages placed before those settings see the earlier values.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser;

import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 解析XML
 */

public class ScreenConfigParser
{
    /**
     * 页面位置标签
     */
    private static final String LOCATION_TAG = "Location";

    /**
     * 页面尺寸标签
     */
    private static final String SIZE_TAG = "Size";

    /**
     * 页面初始化背景图片标签
     */
    private static final String INIT_IMAGE_TAG = "InitImage";

    /**
     * 页面点击事件标签
     */
    private static final String CLICK_TAG = "Click";

    /**
     * 页面是否显示计时器标签
     */
    private static final String SHOW_CHRONOGRAPH_TAG = "ShowChronograph";

    /**
     * 页面初始化url标签
     */
    private static final String INIT_URL_TAG = "InitUrl";

    /**
     * 页面初始化颜色标签
     */
    private static final String INIT_COLOR_TAG = "InitColor";

    /**
     * 页面初始化超时时间标签
     */
    private static final String INIT_TIMEOUT_TAG = "InitTimeout";

    /**
     * 默认超时页面标签
     */
    private static final String DEFAULT_TIMEOUT_PAGE_TAG = "DefaultTimeoutPage";
    
    /**
     * 界面文件类型
     */
    private static final String SCREEN_TYPE_TAG = "ScreenType";

    /**
     * URL标签
     */
    private static final String URL_TAG = "url";
    
    /**
     * 超时标签
     */
    private static final String TIMEOUT_TAG = "Timeout";
    
    /**
     * 输出参数标签
     */
    private static final String OUTPUT_TAG = "output";
    
    /**
     * 返回参数标签
     */
    private static final String RETURN_TAG = "return";
    
    /**
     * 界面文件类型
     */
    private String fileSuffix = ".htm";
    
    /**
     * XML解析
     */
    private XMLParser xmlParser = null;

    /**
     * 解析XML配置文件后保存解析结果
     */
    private ScreenProperty screenInfo = new ScreenProperty();

    /**
     * HTM页面路径
     */
    private String directory = "";
    
    /**
     * XML配置文件路径
     */
    private String configPath = "";
    
    /**
     * 构造函数
     * @param configFile XML配置文件路径
     * @param directory HTM页面路径
     * @throws Exception 装载或解析XML配置文件失败
     */
    public ScreenConfigParser(String configFile, String directory) throws Exception
    {
        this.directory = directory;
        
        this.configPath = configFile;
        
        // loadDocument must run first, since parsing reads xmlParser, which stays null until then.
        if(loadDocument(configFile) == 1) throw new Exception("create " + configFile + " DOM error");
        
        // Exceptions other than XMLParserException and NumberFormatException are not caught during
        // parsing and leave the constructor as they are.
        if(this.parseScreenItems() == 1) throw new Exception("parser " + configFile + " DOM error");
    }

    /**
     * 解析文件类型<br>
     *
     * @return int 0:成功; 1:失败
     */
    private int parseScreenType()
    {
        // Stays 1 unless some ScreenType element has non-empty text, so a missing or empty
        // ScreenType fails the whole parse.
        int result = 1;
        
        try
        {
            String nodeName = null;
            String nodeValue = null;
            INodeList nodes = null;
            
            // Only direct children of Root named ScreenType are selected.
            nodes = new INodeList(xmlParser.getNodeList("Root/*" + "[name()='" + SCREEN_TYPE_TAG + "']"));
            
            for (int j = 0; j < nodes.getLength(); j++)
            {
                INode node = new INode(nodes.item(j));
                
                nodeName = node.getNodeName();
                
                nodeValue = node.getNodeValue().trim();
                
                if (nodeName.equals(SCREEN_TYPE_TAG))
                {
                    if (nodeValue != null && !nodeValue.equals(""))
                    {
                        // E.g. "html" gives ".html"; with several ScreenType elements the last
                        // non-empty one wins.
                        fileSuffix = "." + nodeValue;
                        result = 0;
                    }
                    else
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + SCREEN_TYPE_TAG, ScreenLogger.LEVEL_ERROR);
                    }
                }
            }
        }
        catch (XMLParserException e)
        {
            ScreenLogger.log(this, "Parser Error:" + e.getMessage(), ScreenLogger.LEVEL_ERROR);
        }
        
        return result;
    }
    
    /**
     * 解析xml配置条目<br>
     *
     * @return int 0:成功; 1:失败
     */
    private int parseScreenItems()
    {
        // One Variable instance serves every '$' lookup in this parse.
        Variable variable = new Variable();
        
        try
        {
            String nodeName = null;
            String nodeValue = null;
            String nodeChildName = null;
            String nodeChildValue = null;
            String nodeGrandchildName = null;
            String nodeGrandchildValue = null;
            INodeList nodes = null;
            INodeList nodeChildList;
            INodeList nodeGrandList;
            
            // The suffix must be known before any url below gets it appended.
            if(parseScreenType() != 0) return 1;
            
            // All direct children of Root in document order, ScreenType included, which is skipped
            // below.
            nodes = new INodeList(xmlParser.getNodeList("Root/*"));
            
            for(int i = 0; i < nodes.getLength(); i++)
            {
                INode node = new INode(nodes.item(i));

                nodeName = node.getNodeName();
                
                // Values are trimmed, so whitespace-only text counts as empty.
                nodeValue = node.getNodeValue().trim();
                
                if (nodeName.equals(LOCATION_TAG))
                {
                    // Location, Size, InitTimeout and DefaultTimeoutPage must not be empty when
                    // present and fail the parse otherwise; InitImage, InitColor and InitUrl only
                    // log a warning; empty Click and ShowChronograph are skipped.
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + LOCATION_TAG, ScreenLogger.LEVEL_ERROR);
                        return 1;
                    }
                    // Location and Size text is stored as is, with no format check here.
                    this.screenInfo.setScreenLocation(nodeValue);
                }
                else if (nodeName.equals(SIZE_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + SIZE_TAG, ScreenLogger.LEVEL_ERROR);
                        return 1;
                    }
                    this.screenInfo.setScreenSize(nodeValue);
                }
                else if (nodeName.equals(INIT_IMAGE_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        // An empty optional value leaves whatever ScreenProperty already holds.
                        ScreenLogger.log(this, configPath + " scarcity " + INIT_IMAGE_TAG, ScreenLogger.LEVEL_WARN);
                    }else
                    {
                        this.screenInfo.setScreenInitImage(nodeValue);
                    }
                }
                else if (nodeName.equals(INIT_COLOR_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + INIT_COLOR_TAG, ScreenLogger.LEVEL_WARN);
                    }else
                    {
                        this.screenInfo.setScreenInitColor(nodeValue);
                    }
                }
                else if (nodeName.equals(CLICK_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                    }else
                    {
                        // parseBoolean gives true only for "true" in any case; any other text
                        // gives false.
                        this.screenInfo.setScreenClick(Boolean.parseBoolean(nodeValue));
                    }
                }
                else if (nodeName.equals(SHOW_CHRONOGRAPH_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                    }else
                    {
                        this.screenInfo.setScreenShowChronograph(Boolean.parseBoolean(nodeValue));
                    }
                }
                else if (nodeName.equals(INIT_URL_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + INIT_URL_TAG, ScreenLogger.LEVEL_WARN);
                    }else
                    {
                        // The suffix is appended, e.g. "welcome" becomes "welcome.htm" when
                        // ScreenType is htm.
                        this.screenInfo.setScreenInitUrl(nodeValue + fileSuffix);
                    }
                }
                else if (nodeName.equals(INIT_TIMEOUT_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + INIT_TIMEOUT_TAG, ScreenLogger.LEVEL_ERROR);
                        // InitTimeout is in milliseconds, since pages divide it by 1000 for the
                        // countdown.
                        return 1;
                    }else
                    {
                        try
                        {
                            // A value starting with '$' names a shared variable, looked up without
                            // the '$'; e.g. "$T" reads variable T. If the lookup returns null,
                            // parseInt throws NumberFormatException and the parse fails as for
                            // non-numeric text.
                            if(nodeValue.startsWith("$"))
                            {
                                this.screenInfo.setScreenInitTimeout(Integer.parseInt(variable.getVariable(nodeValue.substring(1))));
                            }else
                            {
                                this.screenInfo.setScreenInitTimeout(Integer.parseInt(nodeValue));
                            }
                        }
                        catch (NumberFormatException ex)
                        {
                            ScreenLogger.log(this, configPath + " " + INIT_TIMEOUT_TAG + " attribute is NAN...", ScreenLogger.LEVEL_ERROR);
                            return 1;
                        }
                    }
                }
                else if (nodeName.equals(SCREEN_TYPE_TAG))
                {
                    // read by parseScreenType, not a page
                }
                else if (nodeName.equals(DEFAULT_TIMEOUT_PAGE_TAG))
                {
                    if (nodeValue == null || nodeValue.equals(""))
                    {
                        ScreenLogger.log(this, configPath + " scarcity " + DEFAULT_TIMEOUT_PAGE_TAG, ScreenLogger.LEVEL_ERROR);
                        return 1;
                    }else
                    {
                        PageInfo pageConfig = new PageInfo();
                        // The page name is fixed rather than taken from the element, and the page
                        // gets no timeout, outputs or returns of its own, so its countdown uses
                        // the global timeout.
                        pageConfig.setPageName("DefaultTimeoutPage");
                        pageConfig.setPageUrl(nodeValue + fileSuffix);
                        // Integer division turns the millisecond timeout into whole seconds for
                        // the countdown, e.g. 45500 gives 45; the flag and timeout are whatever
                        // has been parsed so far.
                        if(pageConfig.setPageHtmlStream(directory, nodeValue + fileSuffix, this.screenInfo.isScreenShowChronograph(), (this.screenInfo.getScreenInitTimeout() / 1000)) == 1)
                        {
                            ScreenLogger.log(this, directory + " scarcity " + DEFAULT_TIMEOUT_PAGE_TAG, ScreenLogger.LEVEL_ERROR);
                            return 1;
                        }
                        this.screenInfo.addPageProperty(pageConfig);
                    }
                }
                else
                {
                    // Any other element is a page whose name is the element name.
                    int timeout = 0;
                    PageInfo pageConfig = new PageInfo();

                    pageConfig.setPageName(nodeName);

                    // Timeout children are read in a separate first pass so the page timeout is
                    // set before url loads the HTML, whatever the child order.
                    nodeChildList = new INodeList(node.getNodeList("*" + "[name()='" + TIMEOUT_TAG + "']"));
                    
                    for (int j = 0; j < nodeChildList.getLength(); j++)
                    {
                        INode nodeChild = new INode(nodeChildList.item(j));
                        
                        nodeChildName = nodeChild.getNodeName();
                        
                        nodeChildValue = nodeChild.getNodeValue().trim();
                        
                        if(nodeChildName.equals(TIMEOUT_TAG))
                        {
                            // An empty Timeout leaves the page timeout at 0, meaning the global
                            // one is used.
                            if(nodeChildValue != null && !nodeChildValue.equals(""))
                            {
                                try
                                {
                                    if(nodeChildValue.startsWith("$"))
                                    {
                                        // Same '$' lookup as InitTimeout; a non-numeric or null
                                        // result fails the whole parse, not just this page.
                                        timeout = Integer.parseInt(variable.getVariable(nodeChildValue.substring(1)));
                                    }else
                                    {
                                        timeout = Integer.parseInt(nodeChildValue);
                                    }
                                    
                                    pageConfig.setTimeout(timeout);
                                }
                                catch (NumberFormatException ex)
                                {
                                    ScreenLogger.log(this, configPath + " " + nodeName + " " + TIMEOUT_TAG + " attribute is NAN...", ScreenLogger.LEVEL_ERROR);
                                    return 1;
                                }
                            }
                            // Only the first Timeout child is considered, even when it is empty.
                            break;
                        }
                    }
                    
                    // Second pass over all children; names other than url, output and return,
                    // Timeout included, are ignored here.
                    nodeChildList = new INodeList(node.getNodeList("*"));
                    
                    for (int j = 0; j < nodeChildList.getLength(); j++)
                    {
                        INode nodeChild = new INode(nodeChildList.item(j));
                        
                        nodeChildName = nodeChild.getNodeName();
                        
                        nodeChildValue = nodeChild.getNodeValue().trim();

                        if (nodeChildName.equals(URL_TAG))
                        {
                            // A url child with empty text fails the parse; a page with no url
                            // child at all is still added, with an empty url and no HTML.
                            if(nodeChildValue == null || nodeChildValue.equals(""))
                            {
                                ScreenLogger.log(this, configPath + " " + nodeName + " scarcity " + URL_TAG, ScreenLogger.LEVEL_ERROR);
                                return 1;
                            }else
                            {
                                // Stored with the suffix, e.g. "main" becomes "main.htm" when
                                // ScreenType is htm; the same name is read from the HTML
                                // directory.
                                pageConfig.setPageUrl(nodeChildValue + fileSuffix);
                                
                                // 当页面指定超时时间,则使用页面指定的超时时间,否则使用全局的超时时间
                                timeout = screenInfo.getScreenInitTimeout();
                                // E.g. global 60000 and page 30000 give 30000, so the countdown
                                // starts at 30; any nonzero page value overrides the global one.
                                if(pageConfig.getTimeout() != 0) timeout = pageConfig.getTimeout();
                                
                                if(pageConfig.setPageHtmlStream(directory, nodeChildValue + fileSuffix, this.screenInfo.isScreenShowChronograph(), (timeout / 1000)) == 1)
                                {
                                    // PageInfo logs file read errors itself.
                                    return 1;
                                }
                            }
                        }
                        else if(nodeChildName.equals(OUTPUT_TAG))
                        {
                            // Only var children that carry a name attribute are taken, in document
                            // order.
                            nodeGrandList = new INodeList(nodeChild.getNodeList("*" + "[name()='var' and @name]"));
                            
                            Vector outputList = null;
                            
                            for(int k = 0; k < nodeGrandList.getLength(); k++)
                            {
                                INode nodeGrandChild = new INode(nodeGrandList.item(k));
                                
                                // The list is created lazily, so an output element without such
                                // vars stores null; a later output element replaces an earlier
                                // one.
                                if(outputList == null) outputList = new Vector();
                                
                                outputList.add(nodeGrandChild.getAttributeValue("name"));
                            }
                            
                            pageConfig.setOutputParam(outputList);
                        }
                        else if(nodeChildName.equals(RETURN_TAG))
                        {
                            // Every child of return is taken, whatever its name.
                            nodeGrandList = new INodeList(nodeChild.getNodeList("*"));
                            
                            for(int k = 0; k < nodeGrandList.getLength(); k++)
                            {
                                INode nodeGrandChild = new INode(nodeGrandList.item(k));
                                
                                nodeGrandchildName = nodeGrandChild.getNodeName();
                                
                                // This text is not trimmed, unlike the other values.
                                nodeGrandchildValue = nodeGrandChild.getNodeValue();
                                
                                // Stored with the element text as key and the element name as
                                // value, e.g. <ok>0</ok> maps "0" to "ok"; a repeated text keeps
                                // the last name.
                                pageConfig.addReturnValue(nodeGrandchildValue, nodeGrandchildName);
                            }
                        }
                    }
                    
                    // Added only after all children are read; an early return drops the page.
                    this.screenInfo.addPageProperty(pageConfig);
                }
            }
        }
        catch (XMLParserException e)
        {
            // Any XML query error fails the whole parse.
            ScreenLogger.log(this, "Parser Error:" + e.getMessage(), ScreenLogger.LEVEL_ERROR);
            return 1;
        }
        
        return 0;
    }

    /**
     * 取得屏幕配置描述<br>
     *
     * @return ScreenProperty 屏幕配置描述
     */
    public ScreenProperty getScreenItems()
    {
        // Returns the parser's own ScreenProperty, filled during construction.
        return this.screenInfo;
    }

    /**
     * 将对象转换为字符串<br>
     *
     * @return String 字符化描述
     */
    @Override
    public String toString()
    {
        // Renders the parsed settings and pages as XML-like text.
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<ScreenName>").append(screenInfo.getScreenName()).append("</ScreenName>\r\n");
        buffer.append("<" + LOCATION_TAG + ">").append(screenInfo.getScreenLocation()).append("</" + LOCATION_TAG + ">\r\n");
        buffer.append("<" + SIZE_TAG + ">").append(screenInfo.getScreenSize()).append("</" + SIZE_TAG + ">\r\n");
        buffer.append("<" + INIT_IMAGE_TAG + ">").append(screenInfo.getScreenInitImage()).append("</" + INIT_IMAGE_TAG + ">\r\n");
        buffer.append("<" + CLICK_TAG + ">").append(screenInfo.isScreenClick()).append("</" + CLICK_TAG + ">\r\n");
        buffer.append("<" + SHOW_CHRONOGRAPH_TAG + ">").append(screenInfo.isScreenShowChronograph()).append("</" + SHOW_CHRONOGRAPH_TAG + ">\r\n");
        buffer.append("<" + INIT_URL_TAG + ">").append(screenInfo.getScreenInitUrl()).append("</" + INIT_URL_TAG + ">\r\n");
        buffer.append("<" + INIT_COLOR_TAG + ">").append(screenInfo.getScreenInitColor()).append("</" + INIT_COLOR_TAG + ">\r\n");
        buffer.append("<" + INIT_TIMEOUT_TAG + ">").append(screenInfo.getScreenInitTimeout()).append("</" + INIT_TIMEOUT_TAG + ">\r\n");

        Hashtable pageMap = this.screenInfo.getScreenItems();

        // Pages come out in Hashtable enumeration order, which is not the configuration order.
        Enumeration keys = pageMap.keys();

        while (keys.hasMoreElements())
        {
            // Keys only fetch pages; the tag written is the page's own name.
            String nodeName = (String) keys.nextElement();
            PageInfo pageConfig = (PageInfo) pageMap.get(nodeName);

            buffer.append("<").append(pageConfig.getPageName()).append(">\r\n");
            // The url includes the appended suffix.
            buffer.append("<url>").append(pageConfig.getPageUrl()).append("</" + URL_TAG + ">\r\n");
            
            // Timeout is written only when nonzero, output only when non-empty, and return only
            // when it has entries.
            if(pageConfig.getTimeout() != 0)
            {
                buffer.append("<" + TIMEOUT_TAG + ">").append(pageConfig.getTimeout()).append("</" + TIMEOUT_TAG + ">\r\n");
            }
            
            Vector outputParams = pageConfig.getOutputParam();
            
            if(outputParams != null && outputParams.size() > 0)
            {
                buffer.append("<" + OUTPUT_TAG + ">\r\n");
                for(int i = 0; i < outputParams.size(); i++)
                {
                    buffer.append("<var name='").append((String)outputParams.get(i)).append("'/>\r\n");
                }
                buffer.append("</" + OUTPUT_TAG + ">\r\n");
            }
            
            Hashtable returnList = pageConfig.getReturnList();
            Enumeration returnKeys = returnList.keys();
            
            if(returnKeys.hasMoreElements())
            {
                buffer.append("<" + RETURN_TAG + ">\r\n");
                
                while(returnKeys.hasMoreElements())
                {
                    String key = (String)returnKeys.nextElement();
                    String value = (String)returnList.get(key);
                    // Each entry is written back as <name>text</name>, inverting the key and value
                    // order used when parsing.
                    buffer.append("<").append(value).append(">").append(key).append("</").append(value).append(">\r\n");
                }
                
                buffer.append("</" + RETURN_TAG + ">\r\n");
            }
            
            buffer.append("</" + pageConfig.getPageName() + ">\r\n");
        }

        return buffer.toString();
    }
    
    /**
     * 载入xml配置文件(xml)<br>
     * 
     * @param configFile String
     * @return int 0:成功; 1:失败
     */
    private int loadDocument(String configFile)
    {
        try
        {
            // Other exceptions from building the parser are not caught here and reach the
            // constructor's caller.
            this.xmlParser = new XMLParser(new File(configFile));
        }
        catch (XMLParserException ex)
        {
            ScreenLogger.log(this, "Load Error:" + ex.getMessage(), ScreenLogger.LEVEL_ERROR);
            return 1;
        }
        
        return 0;
    }
}
