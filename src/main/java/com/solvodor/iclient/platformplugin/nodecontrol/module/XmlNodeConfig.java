/*
 * Looks up nodes in a node control XML document and returns each match as a String array of
 * {element name, offset or matched value, gotonode}. The document is parsed from the stream on the
 * first call to any lookup method, and every later call reuses it, so the stream is read only
 * once. Each lookup that names a node requires that tag to occur at most once under the root; a
 * duplicate or a missing node is reported as an IOException. DOM, SAX and parser configuration
 * errors are also turned into IOException, so callers handle a single exception type.
 */
package com.solvodor.iclient.platformplugin.nodecontrol.module;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
 * XML节点文件读取类,用来读取节点控制文件
 * 
 */
public class XmlNodeConfig {
	/**
	 * 配置文件输入流，用于读取配置文件信息
	 */
	private InputStream stream;

	/**
	 * Null until the first lookup parses the stream. After that it is shared by every lookup
	 * method.
	 */
	private Document document;// 操作XML文件的对象

	/**
	 * 构造函数: XmlNodeConfig
	 * 
	 * @param filePath
	 * 
	 */
	public XmlNodeConfig(String filePath) throws IOException {

		stream = new FileInputStream(filePath);
	}

	/**
	 * 构造函数: XmlNodeConfig
	 * 
	 * @param in
	 * 
	 */
	public XmlNodeConfig(InputStream in) throws IOException {
		this.stream = in;
		document = null;// 在每个方法中先判断其是否为空，防止读取流时出错，造成无法下次使用xml文件
	}

	// 禁止解析外部实体
	private static DocumentBuilderFactory newFactory()
			throws ParserConfigurationException {
		// Turns off external general and external parameter entities, so the parser does not
		// resolve entity references that point outside the document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		return factory;
	}

	/**
	 * 移动到子节点,nodename,必须是某节点名下唯一的相同名的子节点名，否则查不到节点
	 * 
	 * @param namestr
	 * @param namevalue
	 * @param nodename
	 * @return String[] {nodename, 匹配的属性值, gotonode}
	 */
	public String[] gotoChildNode(String namestr, String namevalue,
			String nodename) throws IOException {
		// Finds the single element named nodename, then scans its direct children for the first
		// one that has an attribute namestr equal to namevalue.
		String nodeInfo[] = new String[3];
		int i, m;
		try {
			if (document == null) {
				document = newFactory()
						.newDocumentBuilder().parse(stream);
			}
			Element root = document.getDocumentElement();

			// 寻找根子节点(须保证子节点有限，用来进行嵌套节点的实现)
			NodeList nodes = root.getElementsByTagName(nodename);
			// getElementsByTagName searches every descendant of the root, not only its direct
			// children, so a duplicate name anywhere below the root counts.
			if (nodes.getLength() > 1) {
				throw new IOException("配置错误：以" + nodename + "命名的节点有两个或两个以上！");
			}
			Node no = nodes.item(0);
			if (no == null) {
				throw new IOException("找不到节点" + nodename);
			}
			Node child;
			// Text and comment children have no attributes and are skipped. An element child
			// matches as soon as any one of its attributes fits, and the search stops at the first
			// match.
			for (m = 0; m < no.getChildNodes().getLength(); m++) {
				child = no.getChildNodes().item(m);
				NamedNodeMap attrs = child.getAttributes();
				// 文本等节点没有属性
				if (attrs == null) {
					continue;
				}
				for (i = 0; i < attrs.getLength(); i++) {
					Node n = attrs.item(i);
					if (n.getNodeName().equals(namestr)
							&& n.getNodeValue().equals(namevalue)) {
						// 判断下级是否为单节点，此数组属性只做底层节点的功能
						NodeList nodes1 = root.getElementsByTagName(no
								.getChildNodes().item(m).getNodeName());
						if (nodes1.getLength() > 1) {
							throw new IOException("配置错误：以"
									+ no.getChildNodes().item(m).getNodeName()
									+ "命名的节点有两个或两个以上！");
						}
						// For a child <step id="3" gotonode="end"/> with namestr "id" and
						// namevalue "3", the result is {"step", "3", "end"}. The second slot is
						// the matched attribute's value, not nodeoffset.
						nodeInfo[0] = no.getChildNodes().item(m).getNodeName();
						nodeInfo[1] = no.getChildNodes().item(m)
								.getAttributes().item(i).getNodeValue();
						nodeInfo[2] = ((Element) no.getChildNodes().item(m))
								.getAttribute("gotonode");
						return nodeInfo;
					}
				}
			}

			throw new IOException("找不到此节点:节点" + nodename + "的子节点中，没有属性"
					+ namestr + " = " + namevalue + "的节点！");

		} catch (DOMException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}

	}

	/**
	 * 移动到起始节点：在根节点的子节点中查找属性namestr等于namevalue的节点
	 * 
	 * @param namestr
	 * @param namevalue
	 * @return String[] {nodename, nodeoffset, gotonode}
	 */
	public String[] gotoStartNode(String namestr, String namevalue)
			throws IOException {
		String nodeInfo[] = new String[3];

		try {
			if (document == null) {
				document = newFactory()
						.newDocumentBuilder().parse(stream);
			}

			Element root = document.getDocumentElement();
			NodeList children = root.getChildNodes();
			// Only direct children of the root are searched here, and the first element carrying
			// namestr equal to namevalue is taken as the start node.
			for (int m = 0; m < children.getLength(); m++) {
				Node child = children.item(m);
				NamedNodeMap attrs = child.getAttributes();
				if (attrs == null) {
					continue;
				}
				for (int p = 0; p < attrs.getLength(); p++) {
					Node attr = attrs.item(p);
					if (attr.getNodeName().equals(namestr)
							&& attr.getNodeValue().equals(namevalue)) {
						// 判断下级是否为单节点，此数组属性只做底层节点的功能
						NodeList nodes1 = root.getElementsByTagName(child
								.getNodeName());
						// The start element's tag must also be unique among all descendants of the
						// root; otherwise later lookups by name would be ambiguous.
						if (nodes1.getLength() > 1) {
							throw new IOException("配置错误：以"
									+ child.getNodeName()
									+ "命名的节点有两个或两个以上！");
						}
						nodeInfo[0] = child.getNodeName();
						// 此赋值为偏移量！
						nodeInfo[1] = ((Element) child)
								.getAttribute("nodeoffset");
						nodeInfo[2] = ((Element) child)
								.getAttribute("gotonode");
						return nodeInfo;
					}

				}
			}
			throw new IOException("找不到起始节点：配置文件根节点的子节点中没有属性" + namestr
					+ " = 1的子节点！");
		} catch (DOMException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}

	}

	/**
	 * 移动到当前节点，nodename,必须是唯一的节点名，否则查不到节点
	 * 
	 * @param nodename
	 * @return String[] {nodename, nodeoffset, gotonode}
	 */
	public String[] gotoCurrentNode(String nodename) throws IOException {
		String nodeInfo[] = new String[3];

		try {
			if (document == null) {
				document = newFactory()
						.newDocumentBuilder().parse(stream);
			}
			Element root = document.getDocumentElement();

			// 寻找根子节点(须保证子节点该只有一个)如果不唯一就抛出异常
			NodeList nodes = root.getElementsByTagName(nodename);
			// More than one match is a configuration error, and so is none.
			if (nodes.getLength() > 1) {
				throw new IOException("配置错误：以" + nodename + "命名的节点有两个或两个以上！");
			}

			// item(0) returns null when no element has this tag, so that case ends in the same
			// not-found exception as a node without attributes.
			Node no = nodes.item(0);
			if (no == null || no.getAttributes() == null) {
				throw new IOException("找不到节点" + nodename);
			}
			nodeInfo[0] = no.getNodeName();
			// 此赋值为偏移量
			nodeInfo[1] = ((Element) no)
					.getAttribute("nodeoffset");

			nodeInfo[2] = ((Element) no)
					.getAttribute("gotonode");

			return nodeInfo;

		} catch (DOMException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 判断所要查找的节点是否有子节点
	 * 
	 * @param nodename
	 *            要查找的节点名
	 * @return 该节点有子节点时为true
	 * @exception IOException
	 */
	public boolean hasChildNode(String nodename) throws IOException {
		boolean hasChild = true;
		try {
			if (document == null) {
				document = newFactory()
						.newDocumentBuilder().parse(stream);
			}
			// 保证子节点有限，用来进行嵌套节点的实现
			Element root = document.getDocumentElement();
			NodeList nodes = root.getElementsByTagName(nodename);
			if (nodes.getLength() > 1) {
				throw new IOException("配置错误：以" + nodename + "命名的节点有两个或两个以上！");
			}
			Node no = nodes.item(0);
			if (no == null) {
				throw new IOException("找不到节点" + nodename);
			}
			// DOM hasChildNodes also counts text nodes, so an element that contains only
			// whitespace reports true.
			hasChild = no.hasChildNodes();

		} catch (DOMException e) {
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			throw new IOException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}

		return hasChild;

	}
}
