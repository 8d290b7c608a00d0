/*
 * Runs a main class in a child JVM on a fresh copy of home and reads its merged output from
 * run.log. The flow must exit with 0 within 90 seconds, and the log must show the steps the flow
 * takes.
 */
package com.solvodor.iclient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.stubs.BankHost;

/**
 * The program's start, in a process of its own: the home's flow runs to its end and exits.
 */
public class AppSynchronizerTest {
	static String run(String mainClass, String... args) throws Exception {
		File home = new File(TestHome.copy());
		File log = new File(home, "run.log");
		// The child gets the home both as its first argument and as iclient.home, along with the
		// test class path; any extra arguments come after the home.
		java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-Diclient.home=" + home, "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), mainClass,
				home.getPath()));
		command.addAll(java.util.Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
		pb.environment().put("ICLIENT_HOME", home.getPath());
		// stubs/bin comes first on PATH, joined with ':'.
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
		Process p = pb.start();
		assertTrue("the flow ends", p.waitFor(90, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}

	@Test
	public void theHomesFlowRunsToItsEnd() throws Exception {
		// A bank host stub for the flow; it is closed in finally, even when the run fails.
		BankHost host = new BankHost(19999);
		host.setBalance("6222021234567890", 100000);
		host.start();
		String log;
		try {
			log = run("com.solvodor.iclient.main.AppSynchronizer");
		} finally {
			host.close();
		}
		assertTrue(log.contains("HOST ANSWER 00 BALANCE 900.00"));
		// Each marker is checked on its own; their order in the log is not checked.
		String[] path = { "vars.stp] step_11 return 0 to node", "check.stp] step_1 return gotoerror 102", "appmain send response to SubscribeEvents",
				"event.stp] step_2 return 0 to node", "journal.stp] step_8 return 0 to node",
				"services.stp] step_6 return 0 to node", "script.stp] step_1 return 0 to node",
				"message.stp] step_5 return 0 to node", "screen.stp] step_11 return 0 to node", "finish.stp] step_2 return goto step_3" };
		for (String line : path) {
			assertTrue(line, log.contains(line));
		}
	}

	@Test
	public void theLauncherRunsTheSameFlow() throws Exception {
		// The extra argument "x" follows the home.
		String log = run("com.solvodor.ieasy.Starter", "x");
		assertTrue(log.contains("finish.stp] step_2 return goto step_3"));
	}
}
