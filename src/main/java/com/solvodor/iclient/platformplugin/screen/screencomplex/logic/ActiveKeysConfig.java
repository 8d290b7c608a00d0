/*
 * Parses the XML file once, at construction, into a table. The table maps each ActiveKeys
 * element's index attribute to its text value, and getActiveKeys later looks values up by that
 * index. Parser failures reach the caller as XMLParserException from the constructor.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex.logic;

import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;
import java.util.Hashtable;

public class ActiveKeysConfig {

	private Hashtable activeKeys = new Hashtable();
	
	public ActiveKeysConfig(String activeKeyConfigPath) throws XMLParserException {
		
		XMLParser parser = new XMLParser(new File(activeKeyConfigPath));

		INodeList nodeSet = new INodeList(parser.getNodeList("root/*[name()='ActiveKeys']"));

		for (int i = 0; i < nodeSet.getLength(); i++) {

			INode inode = new INode(nodeSet.item(i));
			// The XPath already selects only ActiveKeys elements, and this check filters them by
			// name again.
			if (inode.getNodeName().equals("ActiveKeys")) {
				String number = inode.getAttributeValue("index");
				String activeKeysValue = inode.getNodeValue();
				// If an index appears twice, the later element's value replaces the earlier one.
				activeKeys.put(number, activeKeysValue);
			}
		}
	}
	
	public String getActiveKeys(String key){
		// Returns null when no element had this index. A null key throws NullPointerException from
		// Hashtable.
		return (String)activeKeys.get(key);
	}
}
