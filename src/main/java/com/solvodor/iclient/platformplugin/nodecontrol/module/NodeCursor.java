/*
 * Keeps the position reached in a node control XML file by delegating each lookup to an
 * XmlNodeConfig and copying the three-element answer into the public fields nodeName, nodeOffSet
 * and gotoNode. Each navigation call overwrites all three fields, so they describe only the most
 * recent successful lookup. A failed lookup throws IOException before any field is touched, which
 * leaves the previous values in place.
 */
package com.solvodor.iclient.platformplugin.nodecontrol.module;

import java.io.IOException;
import java.io.InputStream;

/**
 * XML节点光标,用来代表现在所在的节点
 */
public class NodeCursor {

	// 业务xml配置文件

	private XmlNodeConfig reader;// 操作XML文件的对象

	public String nodeName;

	/**
	 * Holds the nodeoffset attribute after getStartNode or getCurrentNode. After getChildNode it
	 * holds the value of the attribute that matched, so for namestr "id" and namevalue "3" it
	 * becomes "3".
	 */
	public String nodeOffSet;

	/**
	 * Value of the node's gotonode attribute. DOM getAttribute yields an empty string when the
	 * attribute is absent, so a missing attribute gives "" rather than null.
	 */
	public String gotoNode;

	/**
	 * 构造函数（配置文件路径）
	 * 
	 * @param nodeInfo
	 *            配置文件路径
	 */
	public NodeCursor(String nodeInfo) throws IOException {
		// The file is opened here, but it is read only on the first lookup, when XmlNodeConfig
		// parses it.
		reader = new XmlNodeConfig(nodeInfo);
	}

	/**
	 * 构造函数（输入流）
	 * 
	 * @param nodeinfo
	 *            配置文件输入流
	 */
	public NodeCursor(InputStream nodeinfo) throws IOException {
		reader = new XmlNodeConfig(nodeinfo);
	}

	/**
	 * 构造函数
	 * 
	 * @param reader
	 *            XmlNodeConfig
	 */
	public NodeCursor(XmlNodeConfig reader) throws IOException {

		this.reader = reader;
	}

	/**
	 * 到该当前file光标的起始节点
	 */

	public void getStartNode(String namestr, String namevalue)
			throws IOException {

		try {

			String nodeNameInfo[] = reader.gotoStartNode(namestr, namevalue);

			if (!(nodeNameInfo[0] == null)) {
				nodeName = nodeNameInfo[0];
			} else {
				nodeName = null;
			}
			if (!(nodeNameInfo[1] == null)) {
				// 赋值为偏移量
				nodeOffSet = nodeNameInfo[1];
			} else {
				nodeOffSet = null;
			}
			if (!(nodeNameInfo[2] == null)) {
				gotoNode = nodeNameInfo[2];
			} else {
				gotoNode = null;
			}

		} catch (IOException ex) {
			throw ex;
		}

	}

	/**
	 * 到该当前节点
	 */

	public void getCurrentNode(String nodename) throws IOException {

		try {

			String nodeNameInfo[] = reader.gotoCurrentNode(nodename);

			if (!(nodeNameInfo[0] == null)) {
				nodeName = nodeNameInfo[0];
			} else {
				nodeName = null;
			}
			if (!(nodeNameInfo[1] == null)) {
				// 赋值为偏移量
				nodeOffSet = nodeNameInfo[1];
			} else {
				nodeOffSet = null;
			}
			if (!(nodeNameInfo[2] == null)) {
				gotoNode = nodeNameInfo[2];
			} else {
				gotoNode = null;
			}
		} catch (IOException ex) {
			throw ex;
		}

	}

	/**
	 * 到当前页面的子节点名
	 */

	public void getChildNode(String namestr, String namevalue, String nodename)
			throws IOException {

		try {

			String nodeNameInfo[] = reader.gotoChildNode(namestr, namevalue, nodename);

			if (!(nodeNameInfo[0] == null)) {
				nodeName = nodeNameInfo[0];

			} else {
				nodeName = null;
			}
			if (!(nodeNameInfo[1] == null)) {
				// 赋值为偏移量
				nodeOffSet = nodeNameInfo[1];
			} else {
				nodeOffSet = null;
			}
			if (!(nodeNameInfo[2] == null)) {
				gotoNode = nodeNameInfo[2];
			} else {
				gotoNode = null;
			}
		} catch (IOException ex) {
			throw ex;
		}
	}

	/**
	 * Starts as true, so a lookup that throws IOException is printed to standard output and
	 * reports true instead of passing the error to the caller.
	 */
	public boolean hasChildNode(String nodename) {
		boolean hasChild = true;
		try {
			hasChild = reader.hasChildNode(nodename);
		} catch (IOException e) {
			System.out.println(e.toString());
		}
		return hasChild;
	}
}
