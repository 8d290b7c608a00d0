/*
 * Reads errorHandler.xml into a DOM tree and builds an ErrorCodeHandler from it. getHandler opens
 * the file, parseXML stores the root element, and initData walks its children. Each handle element
 * yields named executers (log or plug-in), and each errorcode element yields ErrorCode entries
 * keyed by code. Every ErrorCode shares the loader's single message filter and has its handle text
 * cut into word vectors by parseStatements. The adapter given to setLap reaches the filter only if
 * it is set before the first getHandler call.
 */
package com.solvodor.iclient.platformplugin.errorHandler.config;

import com.solvodor.iclient.platformplugin.errorHandler.ErrorHandler;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取 errorHandler.xml 配置文件, 构造并配置一个HandlerInterface
 */

public class ConfigLoader {
  private Document document;
  private InputStream inputStream;
  /**
   * Set by parseXML and read by initData, so parsing must come first.
   */
  private Element rootElement;
  private String cfgFile;
  private LAAdapter adapter = null;
  /**
   * Rebuilt on each getHandler call; initHandle and initErrCode add into it, so it must be set
   * before they run.
   */
  ErrorCodeHandler handler = null;
  /**
   * Created on the first getHandler call and then shared by every ErrorCode from every later load.
   */
  private MessageFilterInterface messageFilter = null;

  /**
   * 创建ConfigLoader
   * @param cfgFile 路径+文件名
   */
  public ConfigLoader(String cfgFile)
  {
    this.cfgFile = cfgFile;
  }

  public ConfigLoader()
  {

  }
  public void setLap(LAAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void setCfgFile(String cfgFile)
  {
    this.cfgFile = cfgFile;
  }

  /**
   * getHandler || Loading errorHandler config file
   * @return HandlerInterface 构造并配置好的HandlerInterface接口实现对象
   * @throws IOException :读取错误处理文件错误.文件不存在或格式错误,都会抛出包含错误信息的异常.
   */
  public HandlerInterface getHandler() throws IOException
  {
    File file = null;
    handler = null;
    // The filter keeps the adapter set at this point; a later setLap does not reach it.
    if (messageFilter == null) {
      VariableMessageFilter filter = new VariableMessageFilter();
      filter.setLap(adapter);
      messageFilter = filter;
    }
      // A null cfgFile makes the File constructor throw; the catch leaves file null, which is
      // reported just below.
      try {
        file = new File(cfgFile);
      } catch(Exception e) {}

    if(file == null) {
      throw new IOException("Journal plugin Could not open config file " + cfgFile);
    }
    if (!file.exists()) {
      throw new IOException("Journal plugin Could not find config file " + cfgFile);
    } else {
      inputStream = new FileInputStream(cfgFile);
    }

    try {
      parseXML();
    } catch(Exception e) {
      throw new IOException("Journal plugin parse config file [" + cfgFile + "] error \n" + e);
    }
    // Created only after parsing succeeds and before initData, whose helpers add into it.
    handler = new ErrorCodeHandler();
    initData();

    return handler;
  }

  /**
 * parseXML || Parse error config file
   */
  public void parseXML() throws IOException
  {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // 不加载外部实体和外部DTD
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder db = dbf.newDocumentBuilder();
      // An IOException from reading the stream passes through unchanged; the three caught types
      // are rewrapped with only their message.
      document = db.parse(inputStream);
      rootElement = document.getDocumentElement();
    } catch(DOMException e) {
      throw new IOException(e.getMessage());
    } catch(SAXException e) {
      throw new IOException(e.getMessage());
    } catch(ParserConfigurationException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
 * initData || init handles and error codes from the root element's children
   */
  public int initData() throws IOException
  {
    NodeList list = rootElement.getChildNodes();
    int len = list.getLength();
    // Counts every child node, text included: <root><handle/></root>, with one element and no
    // whitespace, has length 1 and fails.
    if (len < 2) {
      throw new IOException("Journal Plugin, config file syntax error 1");
    }
    // Children other than handle and errorcode elements are ignored; when several errorcode
    // elements appear, each is loaded and the last one's variable attribute decides VARPOOLNAME.
    for(int i = 0; i < len; i++) {
      Node node = list.item(i);
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      String name = node.getNodeName();
      if (name.equalsIgnoreCase(ConfigConstants.T_HANDLE)) {
        initHandle(node.getChildNodes());
        continue;
      } else if (name.equalsIgnoreCase(ConfigConstants.T_ERRCODE)) {
        Node n1 = node.getAttributes().getNamedItem("variable");
        if (n1 == null) {
          ErrorHandler.VARPOOLNAME = ConfigConstants.C_VARPOOL_PLUGIN_NAME;
        } else {
          ErrorHandler.VARPOOLNAME = n1.getNodeValue();
        }
        initErrCode(node.getChildNodes());
      }
    }
    // Always returns 0; failures surface as exceptions.
    return 0;
  }

  /**
   * initHandle || init exec methods, set ErrorCodeHandle's executers
   */
  public void initHandle(NodeList list) throws IOException
  {
    if (list == null) return;
    int len = list.getLength();
    if (len <= 0) return;
    String name = null;
    NodeList l = null;
    for(int i =0; i < len; i++) {
      Node n = list.item(i);
      if (n.getNodeType() != Node.ELEMENT_NODE) continue;
      NamedNodeMap map = n.getAttributes();
      if (map == null || map.getLength() <= 0) continue;
      // Each attributed child element defines one executer named after the element; a later
      // element with the same name replaces the earlier one in the handler's table.
      name = n.getNodeName();
      l = n.getChildNodes();
      String type = null, levelS = null, category = null, pluginName = null, funcName = null;
      Node n1 = map.getNamedItem(ConfigConstants.P_TYPE);
      // An element with no type, or with a type that is neither log4 nor plugin, adds nothing.
      if (n1 == null) continue;
      type = n1.getNodeValue();
      if (type.equalsIgnoreCase(ConfigConstants.K_LOG4)) {
        n1 = map.getNamedItem(ConfigConstants.P_CATEGORY);
        // A log4 handle needs a category; for example <mylog type="log4" category="app"/> gives a
        // LogExecuter at level info.
        if (n1 == null) continue;
        category= n1.getNodeValue();
        n1 = map.getNamedItem(ConfigConstants.P_LEVEL);
        if (n1 != null) levelS = n1.getNodeValue();
        if (levelS == null) levelS = ConfigConstants.K_INFO;
        handler.addExecuter(name, new LogExecuter(category, levelS));
      } else if (type.equalsIgnoreCase(ConfigConstants.K_PLUGIN)) {
        n1 = map.getNamedItem(ConfigConstants.P_NAME);
        // A plugin handle needs both name and func; its var children become the parameter template
        // that PluginExecuter fills on each call.
        if (n1 == null) continue;
        pluginName = n1.getNodeValue();
        n1 = map.getNamedItem(ConfigConstants.P_FUNC);
        if (n1 == null) continue;
        funcName = n1.getNodeValue();
        SeprateVar var = new SeprateVar();
        initVar(l, var);
        handler.addExecuter(name, new PluginExecuter(pluginName, funcName, var, adapter));
        continue;
      }
    }
  }
/**
 *
 * @param var SeparateVar
 */
  public void initVar(NodeList list, SeprateVar var)
  {
    if (list == null) return;
    int len = list.getLength();
    if (len <= 0) return;
    String name1 = null, value1 = null;
    for(int i =0; i < len; i++) {
      // Only <var> elements with both a name and a value attribute, matched without regard to
      // case, add a field; any others are skipped.
      if (list.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
      if (!list.item(i).getNodeName().equalsIgnoreCase(ConfigConstants.T_VAR))
        continue;
      NamedNodeMap map = list.item(i).getAttributes();
      if (map == null) continue;
      int len1 = map.getLength();
      if (len1 <= 0) continue;
      Node node1 = null;
      name1 = null;
      value1 = null;
      for(int j = 0; j < len1; j++) {
        node1 = map.item(j);
        if (node1.getNodeName().equalsIgnoreCase(ConfigConstants.P_NAME))
          name1 = node1.getNodeValue();
        if (node1.getNodeName().equalsIgnoreCase(ConfigConstants.P_VALUE))
          value1 = node1.getNodeValue();
      }
      if (name1 != null && value1 != null) {
        var.setField(name1, value1);
      }
    }
  }
/**
 *
 * @throws IOException
 */
  public void initErrCode(NodeList list) throws IOException
  {
    String description = null;
    NodeList l1 = null;
    String handle = null;
    Vector statements = null;
    ErrorCode c = null;
    if (list == null) return;
    int len = list.getLength();
    if (len <= 0) return;
    for(int i =0; i < len; i++) {
      Node n = list.item(i);
      if (n.getNodeType() != Node.ELEMENT_NODE) continue;
      String errCode = n.getNodeName();
      if (errCode == null || errCode.length() <=0) continue;
      // A leading e or E followed by a digit is dropped, because an XML element name cannot begin
      // with a digit: E1001 becomes 1001, while Ex1 and a lone E stay as they are.
      if (errCode.length() >= 2 ) {
        char ch = errCode.charAt(0);
        if (ch == 'e' || ch == 'E') {
          if (Character.isDigit(errCode.charAt(1))) {
            errCode = errCode.substring(1);
          }
        }
      }
      // An ErrorCode left over from a skipped element is reused; it is cleared only after it is
      // registered, so each registered code has its own object.
      if (c == null) c = new ErrorCode();
      description = null;
      l1 = n.getChildNodes();
      if (l1 == null) continue;
      int len1 = l1.getLength();
      if (len1 <= 0) continue;
      handle = null;
      String desc = null;
      NodeList nList = null;
      // Takes the first text node of the first description child that has one; without one, the
      // description is empty.
      for(int k = 0; k < len1; k++) {
        String nodeName = l1.item(k).getNodeName();
        if (nodeName == null) {
          continue;
        }
        if (!nodeName.equalsIgnoreCase(ConfigConstants.T_DESCRIPTION)) {
          continue;
        }
        nList = l1.item(k).getChildNodes();
        if (nList == null) continue;
        int len2 = nList.getLength();
        desc = null;
        for(int m = 0; m < len2; m++) {
          if (nList.item(m).getNodeType() == Node.TEXT_NODE) {
            desc = nList.item(m).getNodeValue();
            break;
          }
        }
        if (desc != null) {
          description = desc;
          break;
        }
      }
      if (description == null) description = "";
      handle = null;
      // Same search for the handle child; an element with no handle text is never registered.
      for(int j = 0; j < len1; j++) {
        String nodeName = l1.item(j).getNodeName();
        if (nodeName == null) continue;
        if (!nodeName.equalsIgnoreCase(ConfigConstants.T_HANDLE)) {
          continue;
        }
        nList = l1.item(j).getChildNodes();
        if (nList == null) continue;
        int len2 = nList.getLength();
        String content = null;
        for(int m = 0; m < len2; m++) {
          if (nList.item(m).getNodeType() == Node.TEXT_NODE) {
            content = nList.item(m).getNodeValue();
            break;
          }
        }
        if (content != null) {
          handle = content;
          break;
        }
      }
      if (handle == null) continue;
      // parse handle statements, e.g. "log4 message, return 0"
      statements = parseStatements(handle);
      // Text with no words, such as " , ", gives null, and the code is not registered.
      if (statements == null) continue;
      c.setDescription(description);
      c.setMsgFilter(messageFilter);
      c.setProc(statements);
      // A repeated code, such as E100 and 100, maps to one key, and the later element replaces the
      // earlier.
      handler.addErrorCode(errCode, c);
      c = null;
    }
  }
  /**
 *
 * @param h String handle = "log4 message, return 0"
 * @return Vector vector的每一个对象本身还是vector, 代表每一句指令，内部vector的第一个元素代表指令名，其余为参数 如： {	return	,	0	}
 */
  private Vector parseStatements(String h)
  {
    if (h == null) return null;
    // Trace: "log4 message, return 0" splits at commas into "log4 message" and " return 0", then
    // at spaces into [[log4, message], [return, 0]].
    StringTokenizer st1 = new StringTokenizer(h, ConfigConstants.K_STATEMENT_END + "");
    Vector proc = null, tmpv = null;
    String s = null;
    try {
      while(st1.hasMoreElements()) {
        s = st1.nextToken();
        if (s == null) continue;
        if (tmpv == null) tmpv = new Vector();
        try {
          // Only the space character divides words, so tabs and line breaks stay inside words;
          // handle text written across lines gives a first word that is a line break, which
          // process then looks up as the command name.
          StringTokenizer st2 = new StringTokenizer(s, " ");
            String s1 = null;
            while(st2.hasMoreElements()) {
              s1 = st2.nextToken();
              if (s1 == null) continue;
              tmpv.add(s1);
            }
        } catch(Exception ex) {}
        // A piece with no words keeps tmpv for the next piece, so empty pieces add no statement.
        if (tmpv.size() > 0) {
          if (proc == null) proc = new Vector();
          proc.add(tmpv);
          tmpv = null;
        }
      }
    } catch(Exception ex) {}
    // Null, not an empty Vector, means there are no statements.
    if (proc == null || proc.size() <= 0)
      return null;
    else
      return proc;
  }
}
