/*
 * Wraps a DOM NodeList and passes length and indexed access straight through to it.
 */
package com.solvodor.ieasy.util.ixml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class INodeList {
	private NodeList list;

	public INodeList(NodeList list) {
		this.list = list;
	}

	public int getLength() {
		return list.getLength();
	}

	public Node item(int i) {
		return list.item(i);
	}
}
