/*
 * Drives the screen plug-ins in one SWT window on a virtual display. Setup writes two test pages,
 * adds screens echo and open to a copy of cfg/screen.scn, checks that calls made before InitScreen
 * or with a bad Location answer 1, and then initialises screen and ScreenComplex with the extended
 * file, which every later test uses. PageInfo is also tested alone on how it rewrites a page's
 * HTML.
 */
package com.solvodor.iclient.platformplugin.screen;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.PageInfo;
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
		// The tt tag is filled with app.accno when the page is drawn, and onload passes the span's
		// text as the app.echo query value to confirm.htm.
		Files.write(TestHome.file("screen/screen/echo.htm").toPath(), ("<html>\n<head>\n</head>\n"
				+ "<body onload=\"location.href='confirm.htm?app.echo='+document.getElementById('v').textContent\">"
				+ "<span id=\"v\"><tt varname=\"app.accno\"/></span></body>\n</html>\n").getBytes());
		// open: a tt tag that never ends
		Files.write(TestHome.file("screen/screen/open.htm").toPath(),
				"<html>\n<head>\n</head>\n<body><tt varname=\"app.accno\"></body>\n</html>\n".getBytes());
		String scn = new String(Files.readAllBytes(TestHome.file("cfg/screen.scn").toPath()));
		// echo maps a followed link to confirm.htm to the key "ok" and times out after 5000 ms;
		// open needs only its url. This text is written to the file below, after the bad Location
		// checks.
		scn = scn.replace("</Root>", "<echo><url>echo</url><Timeout>5000</Timeout><return><ok>confirm</ok></return></echo>"
				+ "<open><url>open</url></open></Root>");
		// The echo page shows this account, and a later test reads it back from app.echo.
		call(lap, "variable", "SetVariable", "name:app.accno|value:6222021234567890");
		// before InitScreen, and an InitScreen whose location is no number: both answer 1
		TestHome.Answers early = new TestHome.Answers("early");
		int id = early.lap.asyncDoFunc("screen", "DrawScreen", TestHome.var("screenname:welcome"));
		// The answer "id 0 1" carries retcode 1: nothing can be drawn before InitScreen.
		assertEquals(id + " 0 1", early.next(5));
		// "0,x" cannot be read as a number, so this InitScreen must fail.
		Files.write(TestHome.file("cfg/screen.scn").toPath(), scn.replace("<Location>0,0<", "<Location>0,x<").getBytes());
		id = early.lap.asyncDoFunc("screen", "InitScreen", TestHome.var("dummy:1"));
		assertEquals(id + " 0 1", early.next(5));
		// The intact text is written back before the real initialisation, so echo and open exist
		// for the tests.
		Files.write(TestHome.file("cfg/screen.scn").toPath(), scn.getBytes());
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
		// The $ reference resolves to a name with no screen, which gives 1.
		assertEquals("1", retcode("Screen", "DrawScreen", "screenname:$app.page"));
	}

	/**
	 * The limit fails the test if drawing an unclosed tag never returns.
	 */
	@Test(timeout = 30000)
	public void aTtTagThatNeverEndsIsDrawnAsItIs() throws Exception {
		assertEquals("0", retcode("Screen", "DrawScreen", "screenname:open"));
	}

	@Test
	public void theBaseGoesAfterAnyHeadTagAndOnlyLocationAssignmentsAreRewritten() throws Exception {
		Files.write(TestHome.file("screen/screen/p.htm").toPath(), ("<HTML><HEAD lang=\"en\"></HEAD>"
				+ "<body><script>if (location == x) y = 1; location.href='b.htm';</script></body></HTML>").getBytes());
		PageInfo page = new PageInfo();
		// The folder is passed with a trailing slash, and 0 means the page was read.
		assertEquals(0, page.setPageHtmlStream(TestHome.file("screen/screen/").getPath() + "/", "p.htm", false, 0));
		String html = page.getPageHtmlStream();
		// The base tag is placed right after the opening HEAD tag, even when it has attributes,
		// preceded by CRLF.
		assertTrue(html, html.startsWith("<HTML><HEAD lang=\"en\">\r\n<base href="));
		// The comparison with location stays as written, while the href assignment is prefixed
		// with baseDirectory.
		assertTrue(html, html.contains("if (location == x) y = 1; location.href= baseDirectory + 'b.htm';"));
	}

	@Test
	public void aWaitReturnsTheKeyOfTheFollowedLinkAndKeepsItsQuery() throws Exception {
		// The echo page follows its link to confirm.htm by itself, so the wait answers the
		// configured key at once.
		assertEquals("ok", retcode("screen", "WaitScreen", "screenname:echo"));
		assertEquals("6222021234567890", variable(lap, "app.echo"));
	}

	@Test
	public void aCustomerTouchAnswersTheWaitAndNoTouchTimesOut() throws Exception {
		// No one touches the page, so the wait ends with "timeout".
		assertEquals("timeout", retcode("screen", "WaitScreen", "screenname:welcome"));
		// Cleared to 0 so that the 1 checked later can only come from the click.
		call(lap, "variable", "SetVariable", "name:app.choice|value:0");
		new Thread(() -> {
			try {
				// The delay lets WaitScreen start waiting before the click at 150,200.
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
		// encryptmode yes adds the PIN pad with the given active and terminate keys, and the page
		// still answers "ok".
		assertEquals("ok", retcode("ScreenComplex", "WaitScreen",
				"screenname:echo|encryptmode:yes|ActiveKeys:NUMBERS|TerminateKeys:ENTER"));
		// An unresolved $ reference gives 1 before any screen is shown.
		assertEquals("1", retcode("ScreenComplex", "WaitScreen", "screenname:$app.nopage|encryptmode:no"));
		assertEquals("a PIN page that is not configured", "1", retcode("ScreenComplex", "WaitScreen",
				"screenname:nopage|encryptmode:yes|ActiveKeys:NUMBERS|TerminateKeys:ENTER"));
	}

	@Test
	public void sopScreenComplexRoutesBySopType() throws Exception {
		// GetType answers the configured sop.type in its retcode.
		assertEquals("single_display", retcode("SopScreenComplex", "GetType", "dummy:1"));
		assertEquals("0", retcode("SopScreenComplex", "InitScreen", "dummy:1"));
		assertEquals("0", retcode("SopScreenComplex", "DrawScreen", "screenname:welcome"));
		assertEquals("ok", retcode("SopScreenComplex", "WaitScreen", "screenname:echo|encryptmode:no"));
		call(lap, "variable", "SetVariable", "name:sop.type|value:other");
		// A sop.type with no route answers 1; the value is set back afterwards for the other
		// tests.
		assertEquals("1", retcode("SopScreenComplex", "GetType", "dummy:1"));
		call(lap, "variable", "SetVariable", "name:sop.type|value:single_display");
	}
}
