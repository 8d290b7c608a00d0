/*
 * Runs a file either as a compiled Java class or as a JavaScript file under Rhino, picking the
 * route from the text after the first dot in the file name. execute checks that the file exists
 * and sends ".class" names to runClass. runClass loads the class through the shared class loader,
 * which execute first points at the file's folder, and calls its static main reflectively. Other
 * names go to runScript, which evaluates the file in a new ImporterTopLevel scope. Every failure
 * reaches the caller as an IOException.
 */
package com.solvodor.iclient.platformplugin.rhino.module;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.util.classloader.fixpath.FixPathClassLoader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

public class ClassAndScriptRunner {

	/**
	 * One loader serves both setClassPath and execute; running a class file through execute
	 * overwrites any path that setClassPath set.
	 */
	FixPathClassLoader classLoader = new FixPathClassLoader();

	public void setClassPath(String classPath) {
		classLoader.setClassPath(classPath);
	}

	/**
	 * The file name without ".class" is the class name, so a loaded class is found again.
	 */
	public int runClass(String filename) throws IOException {
		Class runClass = null;

		try {
			// The class name is the text before the first dot, so "Foo.class" loads "Foo" and
			// "a.b.class" loads "a"; a name without a dot makes substring throw, and that ends as
			// the load error.
			runClass = classLoader.loadClass(filename.substring(0, filename.indexOf('.')));
		} catch (Exception e) {
			throw new IOException("rhino load class error");
		}

		// main receives a two-element array whose entries are both null; its runtime class,
		// String[], is also the parameter type used to look up main.
		String[] aString = new String[2];

		Class[] parmType = { aString.getClass() };
		Object[] parm = new Object[1];
		try {
			// invoke with a null target works only for a static main; a failed lookup and an
			// exception thrown inside main both end as the same "main method not found"
			// IOException.
			Method main = runClass.getMethod("main", parmType);

			parm[0] = aString;
			main.invoke(null, parm);
		} catch (Exception e) {
			Logger.debug("iclient.rhino", "main method not found"+e);
			throw new IOException("rhino  main method not found");
		}

		return 0;
	}

	public static int runScript(String filename) throws IOException {
		Context cx = Context.enter();
		try {
			File file = new File(filename);
			// ImporterTopLevel lets the script use Rhino's importPackage and importClass to reach
			// Java classes.
			Scriptable scope = new ImporterTopLevel(cx);
			try (FileReader fr = new FileReader(file)) {
				// The source name is null and line numbering starts at 1; the script's result
				// value is discarded.
				cx.evaluateReader(scope, fr, null, 1, null);
			}
			Context.exit();

		} catch (Exception err) {
			// A missing file, an I/O error and a script error all arrive here and are rethrown
			// with the original exception's toString as the message.
			throw new IOException(err.toString());
		}
		return 0;
	}

	/**
	 * Returns 0 on every path that does not throw.
	 */
	public int execute(String filename) throws IOException {

		int ret = 0;

		File script = null;

		try {
			script = new File(filename);
			if (!script.exists()) {
				throw new IOException("File " + filename + " not found");
			}

			String scriptFilename = script.getName();
			String extension = "";
			try {
				// The extension is everything after the first dot, so "run.test.js" gives
				// "test.js" and takes the script route; with no dot, indexOf gives -1 and
				// substring(0) returns the whole name.
				extension = scriptFilename.substring(scriptFilename
						.indexOf('.') + 1);

			} catch (Exception e) {
				extension = "";
			}
			if (extension == null)
				extension = "";

			// The comparison ignores case, so "Foo.CLASS" also runs as a class.
			if (extension.equalsIgnoreCase("class")) {
				// runClass never returns below zero, so this branch only guards future return
				// values.
				// The class is read from the script's own folder.
				classLoader.setClassPath(script.getParent() + File.separator);
				if (runClass(scriptFilename) < 0)
					throw new IOException("RunJavaScript class error");
				else
					return 0;
			} else {

				try {
					// The script route gets the full path as passed in, while the class route gets
					// only the bare file name.
					ret = runScript(filename);
					return ret;
				} catch (Exception err) {

					throw new IOException(err.toString());
				}

			}

		} catch (Exception e) {

			// Inner IOExceptions are wrapped again, so a missing "a.js" reaches the caller with
			// the message "java.io.IOException: File a.js not found".
			throw new IOException(e.toString());
		}
	}

}
