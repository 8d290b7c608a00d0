/*
 * Starts a home and registers AppSynchronizer as appmain, plus a collecting plug-in named app. It
 * checks that appmain answers subscriptions only while maintenance.runstate is syn, and that it
 * serves the trace folder over HTTP.
 */
package com.solvodor.iclient.main;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.var;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * The appmain functions, registered as AppSynchronizer.main does.
 */
public class AppMainTest {
	private static LAAdapter lap;
	private static TestHome.Answers app;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
		// Registered after start, because registering needs the running bus.
		new LAAdapter("appmain", new AppSynchronizer()).register();
		app = new TestHome.Answers("app");
	}

	@Test
	public void aSubscribedEventAnswersWithItsMessageOnlyWhenSyn() throws Exception {
		int id = app.lap.asyncDoFunc("appmain", "SubscribeEvents", var("events:EventDevice::Ping"));
		call(lap, "variable", "SetVariable", "name:maintenance.runstate|value:run");
		call(lap, "EventDevice", "RaiseEvent", "EventId:Ping|Message:hello");
		assertNull(app.next(2));
		call(lap, "variable", "SetVariable", "name:maintenance.runstate|value:syn");
		call(lap, "EventDevice", "RaiseEvent", "EventId:Ping|Message:hello");
		// The event answers the SubscribeEvents request with rc 0 and its Message in the retcode
		// field.
		assertEquals(id + " 0 hello", app.next(5));
	}

	@Test
	public void theTimeEventAnswersAtItsMinuteOrAtTheNextCall() throws Exception {
		if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
			// Keeps the minute from changing during the test: at 12:30:55 the sleep moves the
			// clock to 12:31:06.
			Thread.sleep(11000);
		}
		// HH::mm gives text such as "09::05".
		String now = new SimpleDateFormat("HH::mm").format(new java.util.Date());
		call(lap, "variable", "SetVariable", "name:maintenance.runstate|value:syn");
		int id = app.lap.asyncDoFunc("appmain", "SubscribeTimeEvent", var("time:" + now));
		assertEquals(id + " 0 time", app.next(5));
		call(lap, "variable", "SetVariable", "name:maintenance.runstate|value:run");
		app.lap.asyncDoFunc("appmain", "SubscribeTimeEvent", var("time:" + now));
		// Under run the subscription is not answered at once; the next subscription below gets an
		// answer, and the one after that does not.
		assertNull(app.next(2));
		id = app.lap.asyncDoFunc("appmain", "SubscribeTimeEvent", var("time:" + now));
		assertEquals(id + " 0 time", app.next(5));
		app.lap.asyncDoFunc("appmain", "SubscribeTimeEvent", var("time:" + now));
		assertNull("answered at once only once", app.next(2));
	}

	@Test
	public void theHttpServerListsTheTraceFolder() throws Exception {
		Files.write(TestHome.file("trace/today.log").toPath(), "line one\nline two\n".getBytes());
		assertEquals("0", call(lap, "appmain", "StartHttpServer", "Port:19080").getField("retcode"));
		// Gives the server time to listen.
		Thread.sleep(500);
		assertTrue(read("http://127.0.0.1:19080/").contains("today.log"));
		// Each newline of the file is shown as <br/>.
		assertTrue(read("http://127.0.0.1:19080/today.log").contains("line one<br/>line two"));
		// A port that is not a number answers retcode 1, while the bus rc stays 0, as call
		// requires.
		assertEquals("1", call(lap, "appmain", "StartHttpServer", "Port:abc").getField("retcode"));
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes());
		}
	}
}
