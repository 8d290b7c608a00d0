package com.solvodor.stubs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Stand-in for the journal printer, a device. What it prints is appended to
 * &lt;home&gt;/trace/printer.txt: PrintForm the text of FieldValues (name=text), PrintFile the
 * lines of FileName, which it deletes when DeleteFile is true. OpenConnection only answers.
 */
public class JournalPrinter extends CallerHandler {
	public JournalPrinter() {
		addPlugInFunction(new Function("OpenConnection"));
		addPlugInFunction(new Function("PrintForm"));
		addPlugInFunction(new Function("PrintFile"));
	}

	private static class Function extends StubFunction {
		Function(String name) {
			super(name);
		}

		public void done(int id, SeprateVar in) {
			String retcode = "0";
			try (FileWriter out = new FileWriter(IclientProperty.getProperty("iClient") + "trace/printer.txt", true)) {
				if (name.equals("PrintForm")) {
					String field = in.getField("FieldValues");
					out.write(field.substring(field.indexOf('=') + 1) + "\n");
				} else if (name.equals("PrintFile")) {
					File file = new File(in.getField("FileName"));
					for (Iterator it = Files.readAllLines(file.toPath()).iterator(); it.hasNext();) {
						out.write(it.next() + "\n");
					}
					if ("true".equalsIgnoreCase(in.getField("DeleteFile"))) {
						file.delete();
					}
				}
			} catch (IOException e) {
				Logger.error(Logger.dev, "JournalPrinter: " + e.toString());
				retcode = "1";
			}
			try {
				lap.sendResponse(id, new SeprateVar().setField("retcode", retcode), 0);
			} catch (Exception e) {
				Logger.error(Logger.dev, "JournalPrinter: " + e.toString());
			}
		}
	}
}
