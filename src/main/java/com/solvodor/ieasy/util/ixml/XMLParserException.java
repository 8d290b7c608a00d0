/*
 * Checked error that XMLParser raises when a file, a stream or an XPath fails.
 */
package com.solvodor.ieasy.util.ixml;

public class XMLParserException extends Exception {
	public XMLParserException(String msg) {
		super(msg);
	}
}
