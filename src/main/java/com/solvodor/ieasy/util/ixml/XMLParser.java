package com.solvodor.ieasy.util.ixml;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML document read into a DOM, queried with XPath 1.0 from the document node.
 */
public class XMLParser {
	private Document document;

	public XMLParser(File file) throws XMLParserException {
		try {
			// A new factory with default settings is used for each parse.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			// The file name is put in front of the parser's message.
			throw new XMLParserException(file + ": " + e.getMessage());
		}
	}

	public XMLParser(InputStream in) throws XMLParserException {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// The stream is closed only after a successful parse; on failure the caller still
			// holds it open.
			in.close();
		} catch (Exception e) {
			throw new XMLParserException(e.getMessage());
		}
	}

	/**
	 * @return the matching nodes, an empty list when none matches
	 */
	public NodeList getNodeList(String xpath) throws XMLParserException {
		return select(document, xpath);
	}

	/**
	 * @return the first matching node
	 * @throws XMLParserException when no node matches
	 */
	public Node getNode(String xpath) throws XMLParserException {
		NodeList list = select(document, xpath);
		if (list.getLength() == 0) {
			throw new XMLParserException("no node matches " + xpath);
		}
		return list.item(0);
	}

	/**
	 * Package-private and shared with INode. A new XPath object is made for each call.
	 */
	static NodeList select(Node context, String xpath) throws XMLParserException {
		try {
			// An XPath that does not give a node set, such as "count(/root)", cannot be returned
			// as a NODESET and throws.
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, context, XPathConstants.NODESET);
		} catch (Exception e) {
			throw new XMLParserException(xpath + ": " + e.getMessage());
		}
	}
}
