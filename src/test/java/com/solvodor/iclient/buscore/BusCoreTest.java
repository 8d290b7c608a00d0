/*
 * Checks the bus through a started home's variable plug-in: names match in any case, synchronous
 * answers are copied into out, asynchronous answers reach the caller's handler, and unknown
 * targets give rc 1.
 */
package com.solvodor.iclient.buscore;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class BusCoreTest {
	private static LAAdapter lap;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
	}

	@Test
	public void syncCallReturnsTheCalleesAnswerWhateverTheCase() throws Exception {
		SeprateVar out = new SeprateVar();
		assertEquals(0, lap.syncDoFunc("Variable", "setVariable", TestHome.var("name:cwc.x|value:7"), out));
		assertEquals("0", out.getField("retcode"));
		// out is reused: GetVariable's answer replaces SetVariable's and holds the value under the
		// variable's name.
		assertEquals(0, lap.syncDoFunc("variable", "GetVariable", TestHome.var("name:cwc.x"), out));
		assertEquals("7", out.getField("cwc.x"));
	}

	@Test
	public void asyncCallAnswersTheCallersHandler() throws Exception {
		TestHome.Answers answers = new TestHome.Answers("async");
		int id = answers.lap.asyncDoFunc("variable", "GetVariable", TestHome.var("name:maintenance.runstate"));
		assertEquals(id + " 0 0", answers.next(10));
		id = answers.lap.asyncDoFunc("variable", "NoSuchFunction", new SeprateVar());
		// The not-found answer carries empty data, so Answers records no retcode.
		assertEquals(id + " 1 null", answers.next(10));
	}

	@Test
	public void unknownPlugInOrFunctionAnswersOne() throws Exception {
		SeprateVar out = new SeprateVar();
		assertEquals(1, lap.syncDoFunc("variable", "NoSuchFunction", new SeprateVar(), out));
		assertEquals(1, lap.syncDoFunc("nosuchplugin", "GetVariable", new SeprateVar(), out));
	}
}
