/*
 * Runs Journal.Init and Journal.Write with each Action, and checks the printer trace, the
 * electronic journal, the store file and the journal file under the test home. Init runs once in
 * setup, and one test rewrites cfg/journal.xml and runs Init again, which leaves code 1104 in the
 * configuration for the rest of the class. TraceFile's copy is checked directly for its failure
 * cases.
 */
package com.solvodor.iclient.platformplugin.log;

import static com.solvodor.iclient.TestHome.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.platformplugin.log.logic.activex.TraceFile;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * Journal.Init and Journal.Write with each Action, through the printer stand-in.
 */
public class JournalTest {
	private static LAAdapter lap;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
		// Init must succeed before any Write; later tests rely on the configuration it loads.
		assertEquals("0", write("Init", "dummy:1"));
	}

	private static String write(String func, String params) throws Exception {
		return call(lap, "Journal", func, params).getField("retcode");
	}

	private static String read(String path) throws Exception {
		File file = TestHome.file(path);
		// A missing file reads as empty text, so a contains or matches check fails instead of
		// throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	@Test
	public void synPrintsAndLogsTheFormattedMessage() throws Exception {
		assertEquals("0", write("Write", "Code:1101|Action:Syn"));
		String line = "TERMINAL T0001 ACTION " + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		// A printed line is the time of day, a space, the formatted message and a newline; (?s)
		// lets the pattern span the other lines in the file.
		assertTrue(read("trace/printer.txt").matches("(?s).*\\d\\d:\\d\\d:\\d\\d " + line + "\n.*"));
		assertTrue(read("trace/ej.log").contains(line));
	}

	@Test
	public void aMessageWithNoWritePointUsesTheDefaultWithItsTimeStamp() throws Exception {
		call(lap, "variable", "SetVariable", "name:cwc.a|value:9");
		assertEquals("0", write("Write", "Code:1102"));
		// Code 1102 has no write point, so it goes to the journal with a full date-time stamp, and
		// its $cwc.a is resolved to 9.
		assertTrue(read("trace/ej.log").matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d VARIABLE 9 RELOADED.*"));
	}

	@Test
	public void storedLinesAreFlushedToThePrinterAndAnOldJournalIsKept() throws Exception {
		assertEquals("0", write("Write", "Code:1101|Action:Asyn"));
		// Asyn only stores the line in temp/store.dat for a later flush.
		assertTrue(read("temp/store.dat").contains("TERMINAL T0001"));
		Files.write(TestHome.file("temp/journal.dat").toPath(), "OLD LINE\r\n".getBytes());
		// Before flushing, SynFlush moves the leftover journal.dat aside into trace/ErrorJournal,
		// one file per kept journal.
		assertEquals("0", write("Write", "Code:1101|Action:SynFlush"));
		assertFalse(TestHome.file("temp/journal.dat").exists());
		assertEquals(1, TestHome.file("trace/ErrorJournal").list().length);
		assertTrue(read("trace/printer.txt").contains("TERMINAL T0001"));
		assertEquals("0", write("Write", "Code:1101|Action:AsynFlush"));
		// AsynFlush returns before it is done, so the test waits before it checks that journal.dat
		// is gone.
		Thread.sleep(1000);
		assertFalse(TestHome.file("temp/journal.dat").exists());
		// An Action that is not one of the four known ones answers 1.
		assertEquals("1", write("Write", "Code:1101|Action:Other"));
	}

	@Test
	public void anUnknownCodeIsRefused() throws Exception {
		assertEquals("1", write("Write", "Code:9999|Action:Syn"));
		String cfg = read("cfg/journal.xml");
		Files.write(TestHome.file("cfg/journal.xml").toPath(),
				cfg.replace("</Message>", "<Msg Code=\"1104\" WritePoint=\"nowhere\">X</Msg></Message>").getBytes("UTF-8"));
		// Init rereads the file so that the new code 1104 is known.
		assertEquals("0", write("Init", "dummy:1"));
		assertEquals("an unknown write point", "1", write("Write", "Code:1104"));
	}

	@Test
	public void aPercentThatIsNoDatePatternStaysText() throws Exception {
		call(lap, "variable", "SetVariable", "name:app.rsp_code|value:5%abc");
		assertEquals("0", write("Write", "Code:1103"));
		// "%abc" is not a date pattern, so the variable's value is copied as it is.
		assertTrue(read("trace/ej.log").contains("HOST ANSWER 5%abc BALANCE"));
	}

	@Test
	public void aCopyThatFailsKeepsItsSource() throws Exception {
		File store = TestHome.file("temp/copy.dat");
		TraceFile trace = new TraceFile();
		// The second argument is passed as true, and the write answers 0 on success.
		assertTrue(trace.openFile(store.getPath(), true));
		assertEquals(0, trace.write("LINE"));
		// Copying onto a folder must fail without removing the source file.
		assertFalse("a folder cannot be written as a file", trace.copy(TestHome.file("temp").getPath(), true));
		assertTrue(store.exists());
		// The target's parent folders would lie under a regular file, so they cannot be made, and
		// the source again stays.
		assertFalse("no folder can be made under a file", trace.copy(store.getPath(), store.getPath() + "/x/y.dat", true));
		assertTrue(store.exists());
	}
}
