/*
 * Runs Script.runscript with a JavaScript file, with compiled classes named like the scripts (at
 * the top level and in a sub-folder), and with a path outside the script folder. The classes are
 * written and compiled into the home's script folder during the test, so each run creates them
 * again.
 */
package com.solvodor.iclient.platformplugin.rhino;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.var;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Script.runscript: a .js script, a .class script run twice (also in a sub-folder), a refused path.
 */
public class ScriptTest {
	private static LAAdapter lap;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
	}

	@Test
	public void aScriptReadsTheRequestCallsAPlugInAndSetsRetcode() throws Exception {
		// The script reads the request fields a and b, calls a plug-in to set the variable named
		// by name, and reports retcode 0; "runScript" and "runscript" both reach the function.
		SeprateVar out = call(lap, "Script", "runScript", "filename:demo.js|name:cwc.compare|a:3|b:5");
		assertEquals("0", out.getField("retcode"));
		assertEquals("12", variable(lap, "cwc.compare"));
	}

	private static void compile(String folder, String name) throws Exception {
		File source = TestHome.file("script/" + folder + name + ".java");
		// The class's main writes its own name into the response's retcode, so the caller can tell
		// which class ran.
		Files.write(source.toPath(), ("public class " + name + " { public static void main(String[] a) {"
				+ " com.solvodor.iclient.platformplugin.rhino.module.RhinoPlugInFactory.getResponseVar()"
				+ ".setField(\"retcode\", \"" + name + "\"); } }").getBytes());
		// javac, given no -d, writes the class beside its source, and 0 means it compiled; the
		// test classpath makes RhinoPlugInFactory resolvable.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), source.getPath()));
	}

	@Test
	public void aClassOfTheScriptsNameRunsInsteadAgainAndAgain() throws Exception {
		compile("", "Hello");
		compile("deal/", "Sub");
		assertEquals("Hello", call(lap, "Script", "runscript", "filename:Hello.js").getField("retcode"));
		// A second run of the same name must again run the class and give the same answer.
		assertEquals("Hello", call(lap, "Script", "runscript", "filename:Hello.js").getField("retcode"));
		assertEquals("Sub", call(lap, "Script", "runscript", "filename:deal/Sub.js").getField("retcode"));
	}

	@Test
	public void aFileOutsideTheScriptFolderIsRefused() throws Exception {
		SeprateVar out = new SeprateVar();
		// A path that climbs out of the script folder makes syncDoFunc return 2, and retcode 1 is
		// still set in the answer.
		assertEquals(2, lap.syncDoFunc("Script", "runscript", var("filename:../cfg/bus.xml"), out));
		assertEquals("1", out.getField("retcode"));
	}
}
