/*
 * Standalone program applying a fixed stylesheet to a fixed variable XML file and writing the
 * result beside them; any error leaves main as an exception.
 */
package com.solvodor.ieasy.util.contentbuilder;

import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class VariableTransformer {

	public static void main(String[] argv) throws Exception {
		TransformerFactory tFactory = TransformerFactory.newInstance();

		File f = new File("d:/iclient/cfg/variable.xml");
		Source src = new StreamSource(f);

		StreamSource style = new StreamSource(new File("d:/iclient/cfg/varout.xsl"));
	
		// A missing or invalid stylesheet fails here, before the input is read.
		Transformer transformer = tFactory.newTransformer(style);

		transformer.transform(src, new StreamResult(new File("d:/iclient/cfg/variable1.xml")));
	}
}
