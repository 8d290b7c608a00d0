/*
 * Looks up error entries in an XML collate file where each entry is an element named by its key,
 * holds the message as text and sits inside a parent element whose name is the target node.
 * getGotoNode parses the stream on its first call and reuses the cached Document afterwards. It
 * returns the message and parent name in a SeprateVar, and parser and DOM errors surface as
 * IOException.
 */
package com.solvodor.iclient.platformplugin.errordispose.module;

import com.solvodor.iclient.util.SeprateVar;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ErrorCollateReader {

  private InputStream input;
  /**
   * Null until the first getGotoNode call; the stream cannot be parsed a second time, so this
   * cache is what later lookups read.
   */
  private Document document;

  public ErrorCollateReader(String configFilePath) throws IOException {
    input = new FileInputStream(configFilePath);
  }

  public ErrorCollateReader(InputStream input) throws IOException {
    this.input = input;
    document = null;
  }

  public SeprateVar getGotoNode(String argument) throws IOException {
    SeprateVar errorMsg = new SeprateVar();
    String errorMsgStr = "";
    String nodeName = "";
    try {
      if (document == null) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // do not resolve external entities from the configuration file
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        document = db.parse(input);
      }
      Element root = document.getDocumentElement();

      //查找错误码所在的节点
      NodeList errorNode = root.getElementsByTagName(argument);
      // getElementsByTagName searches the whole tree, so the key must be unique across all
      // parents, not just within one.
      if (errorNode.getLength() > 1) {
        throw new IOException("配置错误：以" + argument + "命名的节点有两个或两个以上！");
      }
      else if (errorNode.getLength() == 0) {
        throw new IOException("配置错误：以" + argument + "命名的节点不存在！");
      }

      //取得节点名
      Node nd = errorNode.item(0).getParentNode();
      nodeName = nd.getNodeName();

      //取得错误信息
      NodeList errorNodeList = errorNode.item(0).getChildNodes();
      for (int j = 0; j < errorNodeList.getLength(); j++) {
        // Only the first text child is used as the message.
        if (errorNodeList.item(j).getNodeType() == Node.TEXT_NODE) {
          errorMsgStr = errorNodeList.item(j).getNodeValue();
          break;
        }
      }
      // An element with no text child, or with an empty first text child, is reported as an
      // unknown error.
      if (errorMsgStr.equals("")) {
        throw new IOException("没有此类错误！");
      }

      errorMsg.setField("errorMsg", errorMsgStr);
      errorMsg.setField("nodeName", nodeName);

      return errorMsg;
    }
    catch (DOMException d) {
      throw new IOException(d.getMessage());
    }
    catch (SAXException s) {
      throw new IOException(s.getMessage());
    }
    catch (ParserConfigurationException p) {
      throw new IOException(p.getMessage());
    }
  }

  /**
   * Overwrites trace/errormsg.xml, relative to the working directory, with the message wrapped in
   * an ErrorMsg element; any write failure is replaced by an IOException with a fixed message.
   */
  private void writeErrorMsg(String message) throws IOException {
    try {
      PrintWriter errormsg = new PrintWriter(new FileWriter("trace/errormsg.xml"), true);
      errormsg.println("<?xml version='1.0' encoding='GB2312'?>");
      errormsg.println("<ErrorMsg>" + message + "</ErrorMsg>");
      errormsg.close();
    }
    catch (IOException e) {
      throw new IOException("写errormsg.xml文件错！");
    }
  }
}
