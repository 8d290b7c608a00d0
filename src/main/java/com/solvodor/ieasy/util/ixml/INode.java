package com.solvodor.ieasy.util.ixml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of an XMLParser document.
 */
public class INode {
	private Node node;

	public INode(Node node) {
		this.node = node;
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	/**
	 * @return the element's own text, trimmed; "" when it has none
	 */
	public String getNodeValue() {
		StringBuffer text = new StringBuffer();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			short type = children.item(i).getNodeType();
			// Only direct text and CDATA children count. <a> x <b>y</b> z </a> gives "x  z".
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				text.append(children.item(i).getNodeValue());
			}
		}
		return text.toString().trim();
	}

	/**
	 * @return the attribute's value, "" when it is absent
	 */
	public String getAttributeValue(String name) {
		// The node must be an Element, or the cast throws ClassCastException.
		return ((Element) node).getAttribute(name);
	}

	/**
	 * @return the first node that the XPath gives from this one, null when none
	 */
	public Node getNode(String xpath) throws XMLParserException {
		// The XPath is evaluated relative to this node.
		NodeList list = XMLParser.select(node, xpath);
		return list.getLength() == 0 ? null : list.item(0);
	}

	public NodeList getNodeList(String xpath) throws XMLParserException {
		return XMLParser.select(node, xpath);
	}
}
