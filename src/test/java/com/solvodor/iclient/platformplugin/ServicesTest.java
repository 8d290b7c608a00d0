/*
 * Calls the system, msgmap and FitBean plug-ins and checks their effects: OS commands are read
 * back from the trace file that the commands on the PATH append to, and mapped or matched values
 * are read back as variables. Each command check reads the last one or two lines, so the commands
 * must run in the order asserted.
 */
package com.solvodor.iclient.platformplugin;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * The system, msgmap and FitBean plug-ins. The OS commands are the stand-ins of stubs/bin, which
 * record what they got under $ICLIENT_HOME/trace.
 */
public class ServicesTest {
	private static LAAdapter lap;
	/**
	 * Every command run appends one line to this file.
	 */
	private static File commands = new File(System.getenv("ICLIENT_HOME"), "trace/commands.txt");

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
		// Deleting the trace means every line read comes from this run.
		commands.delete();
	}

	private static String retcode(String plugIn, String func, String params) throws Exception {
		return call(lap, plugIn, func, params).getField("retcode");
	}

	private static String lastCommand() throws Exception {
		List<String> lines = Files.readAllLines(commands.toPath());
		// Throws if no command has been recorded yet, so each check needs a command run before it.
		return lines.get(lines.size() - 1);
	}

	@Test
	public void rebootAndShutDownRunTheShutdownCommandWithTheDelayInSeconds() throws Exception {
		Process which = new ProcessBuilder("sh", "-c", "command -v shutdown").start();
		String shutdown = new String(which.getInputStream().readAllBytes()).trim();
		// The test stops here if the PATH finds any other shutdown, before Reboot can run it.
		assertEquals("shutdown must be the stand-in", new File("stubs/bin/shutdown").getAbsolutePath(), shutdown);
		call(lap, "variable", "SetVariable", "name:app.delay|value:7000");
		assertEquals("0", retcode("system", "Reboot", "DelayTime:$app.delay"));
		// The delay is given in milliseconds and passed to shutdown in seconds: 7000 becomes 7.
		assertEquals("shutdown -r -f -t 7", lastCommand());
		// An empty DelayTime gives the same 7 seconds as the call before.
		assertEquals("0", retcode("system", "ShutDown", "DelayTime:"));
		assertEquals("shutdown -s -f -t 7", lastCommand());
		assertEquals("0", retcode("system", "ShutDown", "DelayTime:2500"));
		// 2500 ms becomes 2, because the fraction is dropped.
		assertEquals("shutdown -s -f -t 2", lastCommand());
	}

	@Test
	public void setSystemTimeRunsDateThenTime() throws Exception {
		call(lap, "variable", "SetVariable", "name:app.date|value:20080506");
		assertEquals("0", retcode("system", "SetSystemTime", "Date:$app.date|Time:211111"));
		List<String> lines = Files.readAllLines(commands.toPath());
		// Eight digits as year, month and day are passed with dashes, and the date command is run
		// before the time command, whose six digits are passed as hh:mm:ss.
		assertEquals("cmd /c date 2008-05-06", lines.get(lines.size() - 2));
		assertEquals("cmd /c time 21:11:11", lines.get(lines.size() - 1));
	}

	@Test
	public void convertMapsACodeToItsTextOrTheDefault() throws Exception {
		assertEquals("0", retcode("msgmap", "Convert", "msgvar:$host.rspcode"));
		// The host.rspcode variable holds a code that the map knows, and both its code and its
		// text are set.
		assertEquals("NOFUND", variable(lap, "app.errcode"));
		assertEquals("Insufficient funds", variable(lap, "app.errmsg"));
		// A name=value parameter supplies the code inline; 77 has no entry, so the default code
		// E99 is set.
		assertEquals("0", retcode("msgmap", "Convert", "msgvar:host.rspcode=77"));
		assertEquals("E99", variable(lap, "app.errcode"));
	}

	@Test
	public void trackMatcherSetsTheCardsVariables() throws Exception {
		call(lap, "variable", "SetVariable", "name:app.track2|value:6222021234567890=4912");
		assertEquals("0", retcode("FitBean", "TrackMatcher", "Track1:|Track2:$app.track2|Track3:|Index:2,1"));
		// Track 2's digits before "=" become the account.
		assertEquals("6222021234567890", variable(lap, "app.accno"));
		assertEquals("DEBIT", variable(lap, "app.cardtype"));
		assertEquals("1", variable(lap, "app.trans_flag"));
		// card_iv receives the first six digits of this account.
		assertEquals("622202", variable(lap, "app.card_iv"));
		// A track that matches no entry still answers 0, but the card type falls back to "other"
		// and trans_flag is left empty.
		assertEquals("0", retcode("FitBean", "TrackMatcher", "Track1:|Track2:9999888877776666=01|Track3:|Index:2,1"));
		assertEquals("9999888877776666", variable(lap, "app.accno"));
		assertEquals("other", variable(lap, "app.cardtype"));
		assertEquals("", variable(lap, "app.trans_flag"));
	}

	@Test
	public void reloadReadsTheFitFileAgain() throws Exception {
		// A Path that does not exist answers 1, and a call with no Path rereads the default FIT
		// file with 0.
		assertEquals("1", retcode("FitBean", "Reload", "Path:cfg/FIT/none.xml"));
		assertEquals("0", retcode("FitBean", "Reload", "dummy:1"));
	}
}
