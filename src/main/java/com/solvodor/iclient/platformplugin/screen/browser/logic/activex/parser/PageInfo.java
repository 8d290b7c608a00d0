/*
 * Holds one configured page: its name, url, timeout in milliseconds, output parameter names,
 * return table and prepared HTML text. setPageHtmlStream reads the HTML file and passes the text
 * through four rewrites in fixed order, each replacing the whole pageHtmlStream field: a base tag
 * and a baseDirectory script variable after the head tag, a prefix of that variable on assignments
 * to location, an optional countdown after the chronograph element, and a context-menu block on
 * the body tag.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser;

import com.solvodor.iclient.platformplugin.screen.ScreenLogger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面描述<p>
 *
 */
public class PageInfo
{
	/**
	 * 页面名称
	 */
	private String pageName = "";

	/**
	 * 页面原始地址
	 */
	private String pageUrl = "";
	
	/**
	 * 页面原始内容流
	 */
	private String pageHtmlStream = "";
	
	/**
	 * 页面超时时间(单位:毫秒)
	 */
	private int timeout = 0;

	/**
	 * 输出参数列表
	 */
	private Vector outputParam = null;

	/**
	 * 返回参数列表
	 */
	private Hashtable returnList = new Hashtable();

	/**
	 * 构造函数<br>
	 */
	public PageInfo()
	{
	}

	/**
	 * 取得页面名称<br>
	 * @return String 页面名
	 */
	public String getPageName()
	{
		return pageName;
	}

	/**
	 * 设置页面名称<br>
	 * @param pageName String 页面名
	 */
	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	/**
	 * 取得页面完整url<br>
	 * @return String 页面url
	 */
	public String getPageUrl()
	{
		return pageUrl;
	}

	/**
	 * 设置页面url<br>
	 * @param pageUrl String 页面url
	 */
	public void setPageUrl(String pageUrl)
	{
		this.pageUrl = pageUrl;
	}

	/**
	 * 出参列表(var的name属性)<br>
	 * @return Vector
	 */
	public Vector getOutputParam()
	{
		// Null until setOutputParam is called; the parser also passes null when an output element
		// has no named var.
		return outputParam;
	}

	/**
	 * 设置页面出参列表(var的name属性)<br>
	 * @param outputParam Vector
	 */
	public void setOutputParam(Vector outputParam)
	{
		this.outputParam = outputParam;
	}

	/**
	 * 返回参数<br>
	 * @return Hashtable 返回参数表
	 */
	public Hashtable getReturnList()
	{
		// Returns the live table, so changes made through it affect this page.
		return returnList;
	}

	/**
	 * 取得返回参数的值<br>
	 * @param key String 返回参数名
	 * @return String 返回参数值
	 */
	public String getReturnValue(String key)
	{
		// Null when the key is absent.
		return (String)returnList.get(key);
	}

	/**
	 * 设置返回参数的值<br>
	 * @param key String
	 * @param value String
	 */
	public void addReturnValue(String key, String value)
	{
		// Hashtable rejects a null key or value with NullPointerException; a repeated key replaces
		// the earlier value.
		returnList.put(key, value);
	}

	/**
	 * 取得超时时间(单位:毫秒)<br>
	 * @return int
	 */
	public int getTimeout()
	{
		// 0 means no page-specific timeout; the parser then uses the screen's initial timeout.
		return timeout;
	}

	/**
	 * 设置超时时间(单位:毫秒)<br>
	 * @param timeout int
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

    /**
     * 取得页面内容流<br>
     *
     * @return String
     */
    public String getPageHtmlStream()
    {
        return pageHtmlStream;
    }

    /**
     * 读取html文件<br>
     *
     * @param baseDirectory String
     * @param pageName String
     * @param enableChronograph boolean
     * @param operatorTimeout int
     * @return int 0:成功; 1:失败
     */
    public int setPageHtmlStream(String baseDirectory, String pageName, boolean enableChronograph, int operatorTimeout)
    {
        StringBuffer pageHtmlStream = new StringBuffer();
        FileReader fileReader = null;
        String readLine = null;
        
        try
        {
            // The path is a plain concatenation, so baseDirectory must end with a separator; e.g.
            // "pages/" plus "a.htm" opens pages/a.htm.
            fileReader = new FileReader(baseDirectory + pageName);
        }
        catch (FileNotFoundException e)
        {
            ScreenLogger.log(this, baseDirectory + pageName + " Was Not Found!", ScreenLogger.LEVEL_ERROR);
            return 1;
        }

        BufferedReader bufferedReader = new BufferedReader(fileReader);

        try
        {
            readLine = bufferedReader.readLine();
            
            while (readLine != null)
            {
                // Every line, the last included, is rejoined with CRLF whatever its original
                // ending.
                pageHtmlStream.append(readLine + "\r\n");
                readLine = bufferedReader.readLine();
            }
            
            bufferedReader.close();
            fileReader.close();
            
        }
        catch (IOException ex)
        {
            ScreenLogger.log(this, "read " + baseDirectory + pageName + " error:" + ex.getMessage(), ScreenLogger.LEVEL_ERROR);
            return 1;
        }

        // Assigned only after a full read, so a missing or unreadable file leaves the field with
        // its previous text.
        this.pageHtmlStream = pageHtmlStream.toString();
        
        // Order matters: the script variable is placed before the location assignments that refer
        // to it, and the countdown is added after rewriting so its script is not scanned. The
        // chain stops at the first nonzero result.
        if(this.injectBaseDirectory(baseDirectory) != 0) return 1;
        if(this.rewriteLocations() != 0) return 1;
        if(this.injectChronograph(enableChronograph, operatorTimeout) != 0) return 1;
        if(this.disableContextMenu() != 0) return 1;

        return 0;
    }

    /**
     * 在<head>后写入base标签及js变量baseDirectory.
     *
     * @return int 0:成功
     * @param baseDirectory String
     */
    private int injectBaseDirectory(String baseDirectory)
    {
        String directive1 = "" +
                            "<script language=\"javascript\">\r\n" +
                            "<!--\r\n" +
                            "var baseDirectory = \"" + baseDirectory + "\"\r\n" +
                            "//-->\r\n" +
                            "</script>\r\n";
        
        String directive2 = "<base href=\"" + baseDirectory + "\">\r\n";
        
        StringBuffer pageHtmlStream = new StringBuffer();
        
        // The head tag in any case and with any attributes; the split falls right after it, or at
        // the start of a page without one.
        Matcher head = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(this.pageHtmlStream);
        // The pattern needs whitespace or '>' right after "head", so a <header> tag is never taken
        // for it.
        int pointer = head.find() ? head.end() : 0;
        
        pageHtmlStream.append(this.pageHtmlStream.substring(0, pointer)).append("\r\n");
        
        this.pageHtmlStream = this.pageHtmlStream.substring(pointer);
        
        // The base tag comes first, then the script, both right after the head tag; with no head
        // tag the page starts with a blank line followed by them.
        pageHtmlStream.append(directive2);
        pageHtmlStream.append(directive1);
        pageHtmlStream.append(this.pageHtmlStream);
        
        this.pageHtmlStream = pageHtmlStream.toString();
        
        return 0;
    }
    
    /**
     * 重写所有location为js访问
     *
     * @return int 0:成功
     */
    private int rewriteLocations()
    {
        StringBuffer pageHtmlStream = new StringBuffer();
        
        StringBuffer result = null;
        
        int pointer = 0;
        
        // Each pass cuts the stream down to what follows the '=' or the word it found, so the
        // search always moves forward and ends.
        while((pointer = this.pageHtmlStream.indexOf("location")) != -1)
        {
        	// Text before the match is copied through unchanged; the stream now begins with
        	// "location".
        	pageHtmlStream.append(this.pageHtmlStream.substring(0, pointer));
        	this.pageHtmlStream = this.pageHtmlStream.substring(pointer);
        	
        	result = new StringBuffer();
        	
        	boolean assigned = false;
        	
        	for (int i = 0; i < this.pageHtmlStream.length(); i++)
        	{
        		result.append(this.pageHtmlStream.charAt(i));
        		// Only an assignment to location or location.href is rewritten. For example,
        		// "location.href='a.htm'" becomes "location.href= baseDirectory + 'a.htm'".
        		if(result.toString().indexOf("=") != -1)
        		{
        			// The whole text from "location" to the first '=' must be exactly the
        			// assignment form and the next char must not be '=', so "location == x",
        			// "location.href += s" and "location.replace(u)" are kept; if no '=' follows
        			// at all, nothing is rewritten.
        			if(!result.toString().matches("location(\\.href)?\\s*=") || this.pageHtmlStream.startsWith("=", i + 1))
        			{
        				break;
        			}
        			result.append(" baseDirectory + ");
        			pageHtmlStream.append(result);
        			// Scanning resumes right after the '=', so the assigned target and the rest of
        			// the statement pass through on later passes.
        			this.pageHtmlStream = this.pageHtmlStream.substring(i + 1);
        			assigned = true;
        			break;
        		}
        	}
        	
        	// no assignment to this location: keep the word and search on after it
        	if(!assigned)
        	{
        		pageHtmlStream.append("location");
        		// 8 is the length of "location", so the next search starts past this occurrence.
        		this.pageHtmlStream = this.pageHtmlStream.substring(8);
        	}
        }
        
        // Whatever follows the last occurrence is appended as is.
        pageHtmlStream.append(this.pageHtmlStream);
        
        this.pageHtmlStream = pageHtmlStream.toString();
        
        return 0;
    }
    
    /**
     * 嵌入计时器
     * 
     * @param enableChronograph boolean
     * @param operatorTimeout int 秒
     * @return int 0:成功
     */
    private int injectChronograph(boolean enableChronograph, int operatorTimeout)
    {
        StringBuffer pageHtmlStream = new StringBuffer();
        
        if(!enableChronograph) return 0;
        
        // The marker must be exactly id="chronograph"> with double quotes and '>' right after;
        // only the first match is used, and without one the page is unchanged.
        int pointer = this.pageHtmlStream.indexOf("id=\"chronograph\">");
        
        if(pointer == -1) return 0;
        
        // The label starts at operatorTimeout seconds and the script lowers it by one each second,
        // e.g. 30 counts 29, 28 and so on down to 0 and stops. The unit text is the Chinese one
        // when no userLanguage element exists or it says chinese, the English one for english, and
        // both joined by '/' otherwise.
        StringBuffer directive = new StringBuffer(""
                + "<label id='operator_timeout' class='Second'>" + operatorTimeout + "</label>"
                + "<label id='userTime' class='TimeMsg'></label>\r\n"
                + "<script language='javascript'>\r\n"
                + "<!--\r\n"
                + "var language = null;\r\n"
                + "if(typeof(userLanguage) != 'undefined') language = userLanguage.innerHTML;\r\n" 
                + "var msgCn = '秒';\r\n"
                + "var msgEn = 'Sec.';\r\n"
                + "if(language == null || language == 'chinese') userTime.innerHTML = msgCn;\r\n"
                + "else if(language == 'english') userTime.innerHTML = msgEn;\r\n"
                + "else userTime.innerHTML = msgCn + '/' + msgEn;\r\n"
                + "timerStart();\r\n"
                + "function timerStart()\r\n"
                + "{\r\n"
                + "setTimeout('timer()', 1000);\r\n"
                + "}\r\n"
                + "function timer()\r\n"
                + "{\r\n"
                + "var second = Number(operator_timeout.innerText);\r\n"
                + "second--;\r\n"
                + "operator_timeout.innerText = second;\r\n"
                + "if(second != 0)" + "timerStart();\r\n"
                + "}\r\n"
                + "//-->\r\n"
                + "</script>\r\n");
        
        // 17 is the length of the marker, so the countdown is inserted right after its '>'.
        pageHtmlStream.append(this.pageHtmlStream.substring(0, pointer + 17)).append("\r\n");
        pageHtmlStream.append(directive).append(this.pageHtmlStream.substring(pointer + 17));
        
        this.pageHtmlStream = pageHtmlStream.toString();
        
        return 0;
    }
    
    /**
     *
     * 注册<body>的onContextMenu事件
     *
     * @return int 0:成功
     */
    private int disableContextMenu()
    {
        String directive = " oncontextmenu='return false;'";
        
        StringBuffer pageHtmlStream = new StringBuffer();
        
        // Only the first lowercase "<body" is matched; 5 is its length, so "<body class=x>"
        // becomes "<body oncontextmenu='return false;' class=x>". Without it the page is
        // unchanged.
        int pointer = this.pageHtmlStream.indexOf("<body");
        
        if(pointer == -1) return 0;
        
        pageHtmlStream.append(this.pageHtmlStream.substring(0, pointer + 5)).append(directive)
                .append(this.pageHtmlStream.substring(pointer + 5));
        
        this.pageHtmlStream = pageHtmlStream.toString();
        
        return 0;
    }

}
