package com.solvodor.iclient.platformplugin.screen;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * The screen plug-ins in one SWT window (GTK allows one display a process), run on a virtual
 * display. Page echo is test data: it follows its link at once with its filled value in the query.
 */
public class ScreenTest {
	private static LAAdapter lap;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
		Files.write(TestHome.file("screen/screen/echo.htm").toPath(), ("<html>\n<head>\n</head>\n"
				+ "<body onload=\"location.href='confirm.htm?app.echo='+document.getElementById('v').textContent\">"
				+ "<span id=\"v\"><tt varname=\"app.accno\"/></span></body>\n</html>\n").getBytes());
		String scn = new String(Files.readAllBytes(TestHome.file("cfg/screen.scn").toPath()));
		Files.write(TestHome.file("cfg/screen.scn").toPath(), scn.replace("</Root>", "<echo><url>echo</url>"
				+ "<Timeout>5000</Timeout><return><ok>confirm</ok></return></echo></Root>").getBytes());
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222021234567890");
		assertEquals("0", retcode("screen", "InitScreen", "dummy:1"));
		assertEquals("0", retcode("ScreenComplex", "InitComplex", "dummy:1"));
	}

	private static String retcode(String plugIn, String func, String params) throws Exception {
		return call(lap, plugIn, func, params).getField("retcode");
	}

	@Test
	public void drawShowAndAnUnknownPage() throws Exception {
		assertEquals("0", retcode("Screen", "DrawScreen", "screenname:welcome"));
		assertEquals("0", retcode("Screen", "ShowScreen", "dummy:1"));
		call(lap, "variable", "SetVariable", "name:app.page|value:nosuch");
		assertEquals("1", retcode("Screen", "DrawScreen", "screenname:$app.page"));
	}

	@Test
	public void aWaitReturnsTheKeyOfTheFollowedLinkAndKeepsItsQuery() throws Exception {
		assertEquals("ok", retcode("screen", "WaitScreen", "screenname:echo"));
		assertEquals("6222021234567890", variable(lap, "app.echo"));
	}

	@Test
	public void aCustomerTouchAnswersTheWaitAndNoTouchTimesOut() throws Exception {
		assertEquals("timeout", retcode("screen", "WaitScreen", "screenname:welcome"));
		call(lap, "variable", "SetVariable", "name:app.choice|value:0");
		new Thread(() -> {
			try {
				Thread.sleep(1500);
				Robot robot = new Robot();
				robot.mouseMove(150, 200);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		assertEquals("ok", retcode("screen", "WaitScreen", "screenname:welcome"));
		assertEquals("1", variable(lap, "app.choice"));
	}

	@Test
	public void screenComplexPairsTheWaitWithThePinPad() throws Exception {
		assertEquals("ok", retcode("ScreenComplex", "WaitScreen", "screenname:echo|encryptmode:no"));
		assertEquals("ok", retcode("ScreenComplex", "WaitScreen",
				"screenname:echo|encryptmode:yes|ActiveKeys:NUMBERS|TerminateKeys:ENTER"));
		assertEquals("1", retcode("ScreenComplex", "WaitScreen", "screenname:$app.nopage|encryptmode:no"));
	}

	@Test
	public void sopScreenComplexRoutesBySopType() throws Exception {
		assertEquals("single_display", retcode("SopScreenComplex", "GetType", "dummy:1"));
		assertEquals("0", retcode("SopScreenComplex", "InitScreen", "dummy:1"));
		assertEquals("0", retcode("SopScreenComplex", "DrawScreen", "screenname:welcome"));
		assertEquals("ok", retcode("SopScreenComplex", "WaitScreen", "screenname:echo|encryptmode:no"));
		call(lap, "variable", "SetVariable", "name:sop.type|value:other");
		assertEquals("1", retcode("SopScreenComplex", "GetType", "dummy:1"));
		call(lap, "variable", "SetVariable", "name:sop.type|value:single_display");
	}
}
