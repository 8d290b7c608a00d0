/*
 * Runs node control, step tables, error collation and the error handler on the test home's
 * configuration through the bus. An extra "appmain" adapter is registered so that step tables can
 * call it. Some tests write new step files or rewrite cfg/errorHandler.xml in place, and those
 * changes stay for the rest of the class.
 */
package com.solvodor.iclient.platformplugin;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.var;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.main.AppSynchronizer;
import com.solvodor.iclient.platformplugin.errorHandler.config.VariableMessageFilter;
import com.solvodor.iclient.platformplugin.nodecontrol.module.XmlNodeConfig;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Node control, step tables, the error collation and the error handler on the home's config.
 */
public class FlowTest {
	private static LAAdapter lap;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
		// Step slow.stp calls appmain's SubscribeEvents, so this adapter must be on the bus before
		// that test runs.
		new LAAdapter("appmain", new AppSynchronizer()).register();
	}

	@Test
	public void callstepFollowsTheReturnsToANodeOrAnError() throws Exception {
		// nodeorerror tells whether the returns led to a node (0) or to an error code (1), and
		// retcode carries the node's result or the error's number.
		SeprateVar out = call(lap, "step", "callstep", "nodename:app");
		assertEquals("0", out.getField("nodeorerror"));
		assertEquals("0", out.getField("retcode"));
		out = call(lap, "step", "callstep", "nodename:check");
		assertEquals("1", out.getField("nodeorerror"));
		assertEquals("102", out.getField("retcode"));
		// A node with no step file makes syncDoFunc itself return 2.
		assertEquals(2, lap.syncDoFunc("step", "callstep", var("nodename:nosuch"), out));
	}

	@Test(timeout = 20000)
	public void anAsynchronousAnswerThatComesAtOnceIsTaken() throws Exception {
		// step_1 runs asynchronously and maps a GetVariable result of 0 or 1 to the next step, and
		// step_2 runs synchronously and marks cwc.asy, which shows that the flow went past step_1.
		Files.write(TestHome.file("cfg/step/fast.stp").toPath(), ("<root><step_1 asyn=\"y\"><devicename>variable</devicename>"
				+ "<methodname>GetVariable</methodname><parameter>name:cwc.go</parameter>"
				+ "<return return=\"0\">0</return><return return=\"1\">1</return></step_1>"
				+ "<step_2 asyn=\"n\"><devicename>variable</devicename><methodname>SetVariable</methodname>"
				+ "<parameter>name:cwc.asy|value:ran</parameter><return>0</return></step_2></root>").getBytes());
		call(lap, "variable", "SetVariable", "name:cwc.go|value:1");
		SeprateVar out = null;
		// The bus answers step_1 on its own thread, often before execSteps has queued its id.
		for (int i = 0; i < 100; i++) {
			out = call(lap, "step", "callstep", "nodename:fast");
		}
		assertEquals("0", out.getField("nodeorerror"));
		assertEquals("0", out.getField("retcode"));
		assertEquals("ran", variable(lap, "cwc.asy"));
	}

	@Test
	public void startnodeWantsAFileAndAPlugIn() throws Exception {
		// A filename alone, with no plug-in named, is refused with 2.
		assertEquals(2, lap.syncDoFunc("nodecontrol", "startnode", var("filename:app"), new SeprateVar()));
	}

	@Test
	public void gotonodeFindsTheErrorsNodeAndKeepsItsMessage() throws Exception {
		// Error 102 is configured to lead to node "event", and its description is stored in
		// generalvar.errorMsg as a side effect.
		assertEquals("event", call(lap, "error", "gotonode", "errorcode:102").getField("nodename"));
		assertEquals("variable not found", variable(lap, "generalvar.errorMsg"));
		// An unknown code gives 3, while an empty code gives 2 as a bad parameter.
		assertEquals(3, lap.syncDoFunc("error", "gotonode", var("errorcode:999"), new SeprateVar()));
		assertEquals(2, lap.syncDoFunc("error", "gotonode", var("errorcode:"), new SeprateVar()));
	}

	@Test
	public void errorhandlerRunsTheCodesHandles() throws Exception {
		assertEquals("0", call(lap, "errorhandler", "init", "dummy:1").getField("retcode"));
		call(lap, "variable", "SetVariable", "name:cwc.code|value:102");
		// The $ reference is resolved before processing, so code 102 is handled and recorded in
		// generalvar.lasterror.
		assertEquals("0", call(lap, "errorhandler", "process", "errorcode:$cwc.code").getField("retcode"));
		assertEquals("102", variable(lap, "generalvar.lasterror"));
		assertEquals("1", call(lap, "errorhandler", "process", "errorcode:555").getField("retcode"));
		// A call with no errorcode parameter fails at the bus with 4.
		assertEquals(4, lap.syncDoFunc("errorhandler", "process", var("dummy:1"), new SeprateVar()));
		// 556: a plug-in statement that the bus refuses; 557: a statement left empty by its empty description
		String cfg = new String(Files.readAllBytes(TestHome.file("cfg/errorHandler.xml").toPath()), "UTF-8");
		// replaceFirst puts the failing statement only into the first handle block, and the two
		// new codes go before the closing errorcode tag.
		Files.write(TestHome.file("cfg/errorHandler.xml").toPath(), cfg.replaceFirst("</handle>",
				"<bad type=\"plugin\" name=\"variable\" func=\"Nothing\"/></handle>").replace("</errorcode>",
				"<E556><description>d</description><handle>bad</handle></E556>"
						+ "<E557><description/><handle>%m</handle></E557></errorcode>").getBytes("UTF-8"));
		// Init must be called again for the handler to read the rewritten file.
		assertEquals("0", call(lap, "errorhandler", "init", "dummy:1").getField("retcode"));
		assertEquals("1", call(lap, "errorhandler", "process", "errorcode:556").getField("retcode"));
		assertEquals("0", call(lap, "errorhandler", "process", "errorcode:557").getField("retcode"));
	}

	@Test
	public void aNodeThatIsNotInTheFileIsAnIOException() throws Exception {
		XmlNodeConfig nodes = new XmlNodeConfig(TestHome.file("cfg/app.nod").getPath());
		// Each pass makes one of the three lookups; fail throws an AssertionError, which this
		// catch does not swallow, so any lookup that returns normally fails the test.
		for (int i = 0; i < 3; i++) {
			try {
				if (i == 0) {
					nodes.gotoCurrentNode("nowhere");
				} else if (i == 1) {
					nodes.gotoChildNode("nodeoffset", "0", "nowhere");
				} else {
					nodes.hasChildNode("nowhere");
				}
				org.junit.Assert.fail();
			} catch (java.io.IOException e) {
			}
		}
	}

	@Test
	public void aVariableNameEndsOnlyAtASpaceAndAMissingOneStaysAName() throws Exception {
		call(lap, "variable", "SetVariable", "name:cwc.amount账|value:5");
		VariableMessageFilter filter = new VariableMessageFilter();
		filter.setLap(lap);
		// The name runs up to the space and so includes the character 账: "余额$cwc.amount账 元"
		// becomes "余额5 元".
		assertEquals("余额5 元", filter.convert("余额$cwc.amount账 元", ""));
		// A name with no variable is left in the text without its $.
		assertEquals("cwc.none 元", filter.convert("$cwc.none 元", ""));
	}

	@Test
	public void aDeviceThatDoesNotAnswerInTimeStartsTheMonitorsSteps() throws Exception {
		Files.write(TestHome.file("cfg/step/slow.stp").toPath(), ("<root><step_1 asyn=\"n\"><devicename>appmain</devicename>"
				+ "<methodname>SubscribeEvents</methodname><parameter>events:none::none</parameter>"
				+ "<return return=\"0\">0</return></step_1></root>").getBytes());
		// Called asynchronously because the step waits for a device that never answers.
		lap.asyncDoFunc("step", "callstep", var("nodename:slow"));
		// The wait is long enough for the step's timeout to fire and for the monitor's steps to
		// set generalvar.timeout.
		Thread.sleep(5000);
		assertEquals("yes", variable(lap, "generalvar.timeout"));
	}
}
