package com.solvodor.iclient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Starts the bus on a fresh copy of home/ (one bus a test class: each runs in its own JVM).
 */
public class TestHome {
	/**
	 * The home of the running test class, set by start().
	 */
	public static String home;

	public static LAAdapter start() throws Exception {
		// Works on a copy, so tests that write files leave home/ unchanged.
		home = copy();
		// Set before the bus starts.
		System.setProperty("iclient.home", home);
		// Tests call the bus through the returned adapter.
		return PlugInUnitBuger.getLaapInstance(home);
	}

	/** A fresh copy of home/ in a temporary folder. */
	public static String copy() throws IOException {
		Path to = Files.createTempDirectory("iclient");
		Path from = new File("home").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk gives each folder before its contents, so folders exist before their
			// files are copied.
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(q);
				} else {
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return to.toString();
	}

	public static File file(String path) {
		return new File(home, path);
	}

	public static SeprateVar var(String text) throws Exception {
		return new SeprateVar(text);
	}

	/** Calls plugIn.func synchronously, expects bus rc 0 and gives the answer. */
	public static SeprateVar call(LAAdapter lap, String plugIn, String func, String params) throws Exception {
		SeprateVar out = new SeprateVar();
		// Fails with plugIn.func as the message when the bus rc is not 0.
		org.junit.Assert.assertEquals(plugIn + "." + func, 0, lap.syncDoFunc(plugIn, func, var(params), out));
		return out;
	}

	public static String variable(LAAdapter lap, String name) throws Exception {
		// GetVariable answers with a field named like the variable.
		return call(lap, "variable", "GetVariable", "name:" + name).getField(name);
	}

	/** A plug-in that keeps the answers of its asynchronous calls. */
	public static class Answers extends CallerHandler {
		private LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
		public LAAdapter lap;

		public Answers(String name) throws Exception {
			lap = new LAAdapter(name, this);
			lap.register();
		}

		public void onPlugInReturn(int id, SeprateVar data) {
			// String concatenation writes a missing retcode as "null".
			answers.add(id + " 0 " + data.getField("retcode"));
		}

		public void onPlugInReturnError(int id, int rc, SeprateVar data) {
			answers.add(id + " " + rc + " " + data.getField("retcode"));
		}

		public void onPlugInEvent(String source, String eventId, SeprateVar data) {
			// Events are queued as "source:eventId Message".
			answers.add(source + ":" + eventId + " " + data.getField("Message"));
		}

		/** "id rc retcode" of the next answer, null after the timeout. */
		public String next(long seconds) throws InterruptedException {
			// The callbacks run on bus threads; the queue hands their answers to the test thread.
			return answers.poll(seconds, TimeUnit.SECONDS);
		}
	}
}
