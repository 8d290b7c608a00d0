/*
 * Runs XSLT with one stylesheet source fixed at construction. Every build call makes a new
 * TransformerFactory and compiles a fresh Transformer from that source, so nothing is cached
 * between calls. File and string overloads all end in build(InputStream, File) or
 * buildToString(String, String). Transform, configuration, encoding and file errors are rethrown
 * as BuildException holding only the original message.
 */
package com.solvodor.ieasy.util.contentbuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSL stylesheet to XML content.
 *
 */
public class ContentBuilder {

	// xsl
	private StreamSource source = null;

	/**
	 * The stylesheet source is kept as given and read only when a build compiles it.
	 */
	public ContentBuilder(InputStream xslStream) {
		this.source = new StreamSource(xslStream);
	}

	public ContentBuilder(String xslPath) {
		this.source = new StreamSource(xslPath);
	}

	public ContentBuilder(File xsl) {
		this.source = new StreamSource(xsl);
	}

	public ContentBuilder(Reader xslReader) {
		this.source = new StreamSource(xslReader);
	}

	/**
	 * The stylesheet is compiled on each call, so a bad stylesheet surfaces as BuildException
	 * here, not in the constructor.
	 */
	public void build(InputStream xmlStream, File outFile)
			throws BuildException {
		TransformerFactory tFactory = TransformerFactory.newInstance();

		Transformer transformer = null;
		StreamSource src = null;
		StreamResult dest = null;
		try {
			transformer = tFactory.newTransformer(source);
		} catch (TransformerConfigurationException tce) {
			throw new BuildException(tce.getMessage());
		}

		src = new StreamSource(xmlStream);
		dest = new StreamResult(outFile);
		try {
			transformer.transform(src, dest);
		} catch (TransformerException te) {
			throw new BuildException(te.getMessage());
		}
	}

	public void build(String xmlFile, String outFile) throws BuildException {
		try {
			this.build(new FileInputStream(xmlFile), new File(outFile));
		} catch (FileNotFoundException fe) {
			throw new BuildException(fe.getMessage());
		}
	}

	public void build(File xmlFile, File outFile) throws BuildException {
		try {
			this.build(new FileInputStream(xmlFile), outFile);
		} catch (FileNotFoundException fe) {
			throw new BuildException(fe.getMessage());
		}
	}

	/**
	 * A null encode converts the string with the platform default charset; an unknown charset name
	 * becomes BuildException.
	 */
	public void build(String xmlData, String encode, File outFile)
			throws BuildException {
		byte[] source = null;
		ByteArrayInputStream xmlStream = null;
		try {
			if (encode == null)
				source = xmlData.getBytes();
			else
				source = xmlData.getBytes(encode);
			xmlStream = new ByteArrayInputStream(source);

		} catch (UnsupportedEncodingException uee) {
			throw new BuildException(uee.getMessage());
		}
		this.build(xmlStream, outFile);
	}

	public void build(String xmlData, File outFile) throws BuildException {
		this.build(xmlData, null, outFile);
	}

	/**
	 * The same charset encodes the input and decodes the output, so with encode UTF-8 the
	 * transformer's output bytes are read back as UTF-8; null uses the platform default both ways.
	 */
	public String buildToString(String xmlData, String encode)
			throws BuildException {
		String result = "";
		byte[] source = null;
		ByteArrayInputStream xmlStream = null;
		try {
			if (encode == null)
				source = xmlData.getBytes();
			else
				source = xmlData.getBytes(encode);
			xmlStream = new ByteArrayInputStream(source);

		} catch (UnsupportedEncodingException uee) {
			throw new BuildException(uee.getMessage());
		}

		TransformerFactory tFactory = TransformerFactory.newInstance();

		Transformer transformer = null;
		StreamSource src = null;
		StreamResult dest = null;

		try {
			transformer = tFactory.newTransformer(this.source);
		} catch (TransformerConfigurationException tce) {
			throw new BuildException(tce.getMessage());
		}

		ByteArrayOutputStream xmlOutStream = new ByteArrayOutputStream();

		src = new StreamSource(xmlStream);
		dest = new StreamResult(xmlOutStream);
		try {
			transformer.transform(src, dest);
		} catch (TransformerException te) {
			throw new BuildException(te.getMessage());
		}

		byte[] resultData = xmlOutStream.toByteArray();
		try {
			if (encode == null) {
				result = new String(resultData);
			} else {
				result = new String(resultData, encode);
			}
		} catch (UnsupportedEncodingException uee) {
			throw new BuildException(uee.getMessage());
		}
		return result;
	}

	public String buildToString(String xmlData) throws BuildException {
		return this.buildToString(xmlData, null);
	}

	/**
	 * Lines are read with the platform default charset and rejoined with \r\n, so a file holding
	 * a\nb becomes a\r\nb\r\n before the string is encoded again with encode. Any read error
	 * becomes BuildException.
	 */
	public String buildToString(File xmlFile, String encode)
			throws BuildException {
		String result = "";
        String xmlData = "";
        String line = "";  
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile)));  
			while( ( line = reader.readLine() ) != null ) {  
	            xmlData += line + "\r\n";  
	        }
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		} catch (Exception e) {
			throw new BuildException(e.getMessage());
		}
		return this.buildToString(xmlData, encode);
	}

	public String buildToString(File xmlFile) throws BuildException {
		return this.buildToString(xmlFile, null);
	}
}
