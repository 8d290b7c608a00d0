/*
 * Tests for the small helpers that scripts and tools call: number and string comparison codes,
 * file deletion, a receipt form parser, trace and screen log zipping, line reading, two class
 * loaders, HTTP download and an XSL transform of the home's variables. Most tests build their
 * input files in a JUnit temporary folder through write, run one helper on them and check both the
 * returned value and what is left on disk. The download test serves its file from a loopback
 * HttpServer, and the last test reads the project's home/cfg files.
 */
package com.solvodor.iclient.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.solvodor.iclient.trace.compressor.DateFormatter;
import com.solvodor.iclient.trace.compressor.FileUtil;
import com.solvodor.iclient.trace.compressor.TraceZiper;
import com.solvodor.iclient.util.URLFileDownload;
import com.solvodor.iclient.util.classloader.fixpath.FixPathClassLoader;
import com.solvodor.ieasy.launcher.EncryptedClassLoader;
import com.solvodor.ieasy.util.contentbuilder.ContentBuilder;
import com.sun.net.httpserver.HttpServer;

/**
 * The helpers that scripts and tools call.
 */
public class HelpersTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes text as UTF-8 under the temporary root; a name with a folder in it, such as
	 * cfg/encryptclasses.xml, needs that folder made first.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void compareGivesTheStepCodes() {
		Compare c = new Compare();
		// Numbers compare by value, so "2" and "2.0" are equal (10); less gives 12, greater 11,
		// and a non-number gives 1.
		assertEquals("10", c.compareNum("2", "2.0"));
		assertEquals("12", c.compareNum("1", "2"));
		assertEquals("11", c.compareNum("3", "2"));
		assertEquals("1", c.compareNum("x", "2"));
		assertEquals("10", c.compareString("a", "a"));
		assertEquals("11", c.compareString("a", "b"));
	}

	@Test
	public void delFileDeletesOrFindsNothing() throws Exception {
		File f = write("x.txt", "x");
		assertTrue(new DelFile().delFile(f.getPath()));
		assertFalse(f.exists());
		// Deleting a file that no longer exists still returns true.
		assertTrue(new DelFile().delFile(f.getPath()));
	}

	@Test
	public void rprFormParserReadsASection() throws Exception {
		File f = write("rpr.xml", "<FormPrintCfg><Receipt><FormName>RcptForm</FormName><MediaName>RcptMedia</MediaName>"
				+ "<CardNo action=\"mask\">card.no</CardNo><Amount action=\"var\">trans.amount</Amount></Receipt></FormPrintCfg>");
		RprFormParser p = new RprFormParser(f.getPath());
		assertEquals("RcptForm", p.getFormName("Receipt"));
		assertEquals("RcptMedia", p.getMediaName("Receipt"));
		// The section comes back as three parallel vectors in element order: tag names, their
		// action attributes, then their texts.
		Vector cfg = p.getPrintCfg("Receipt");
		assertEquals("[CardNo, Amount]", cfg.get(0).toString());
		assertEquals("[mask, var]", cfg.get(1).toString());
		assertEquals("[card.no, trans.amount]", cfg.get(2).toString());
		assertEquals("", p.getFormName("Missing"));
	}

	@Test
	public void traceZiperZipsAndRemovesTheTraces() throws Exception {
		write("a.trc", "a");
		write("keep.log", "l");
		TraceZiper z = new TraceZiper();
		z.setPath(dir.getRoot().getPath());
		assertTrue(z.backUp());
		// After backUp the folder holds only the new zip and keep.log; sorted, the zip's name
		// comes first.
		String[] left = dir.getRoot().list();
		java.util.Arrays.sort(left);
		assertEquals(2, left.length);
		assertEquals("keep.log", left[1]);
		try (ZipFile zip = new ZipFile(new File(dir.getRoot(), left[0]))) {
			assertEquals(1, zip.size());
		}
		// The second call returns false because no .trc file remains to zip.
		assertFalse("nothing left to back up", z.backUp());
	}

	@Test
	public void screenLogBackUpZipsTheDaysBefore() throws Exception {
		write("screen_20000101.txt", "old");
		// Naming a log with today's date from DateFormatter keeps it out of the zip.
		write("screen_" + DateFormatter.GetDate() + ".txt", "today");
		// not in the zip, so kept: no date, another type, a date that is no number
		for (String name : new String[] { "notes.dat", "operate_20000101.log", "screen_2000010x.txt" }) {
			write(name, "kept");
		}
		TraceZiper z = new TraceZiper();
		z.setPath(dir.getRoot().getPath());
		assertTrue(z.screenLogBackUp());
		assertFalse(new File(dir.getRoot(), "screen_20000101.txt").exists());
		assertTrue(new File(dir.getRoot(), "screen_" + DateFormatter.GetDate() + ".txt").exists());
		for (String name : new String[] { "notes.dat", "operate_20000101.log", "screen_2000010x.txt" }) {
			assertTrue(name, new File(dir.getRoot(), name).exists());
		}
	}

	@Test
	public void readLineCountsLinesFromZero() throws Exception {
		File f = write("lines.txt", "L0\nL1\nL2\n");
		FileUtil u = new FileUtil();
		// The start line counts from zero, and the returned code is the number of lines read,
		// zero-padded to three digits; getLineData joins those lines with ';'.
		assertEquals("001", u.readLine(f.getPath(), 1, 1));
		assertEquals("L1", u.getLineData());
		u.readLine(f.getPath(), 0, 1);
		assertEquals("L0", u.getLineData());
		u.readLine(f.getPath(), 0, 2);
		assertEquals("L0;L1", u.getLineData());
		u.readLine(f.getPath(), 1, 2);
		assertEquals("L1;L2", u.getLineData());
		assertEquals("the file ends first", "002", u.readLine(f.getPath(), 1, 5));
		assertEquals("L1;L2", u.getLineData());
		// Counts this process's open descriptors (a Linux /proc path) so the loop below can show
		// that readLine and getLength leave none open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			u.readLine(f.getPath(), 0, 1);
			// 9 is the byte count of "L0\nL1\nL2\n".
			assertEquals(9, u.getLength(f.getPath()));
		}
		// other tests' connections may close meanwhile, none opens
		assertTrue("every file is closed", new File("/proc/self/fd").list().length <= open);
	}

	private static byte[] classBytes(Class c) throws Exception {
		// Reads the compiled class from the test class path, so the class loaders below get real
		// bytecode.
		try (java.io.InputStream in = c.getResourceAsStream("/" + c.getName().replace('.', '/') + ".class")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void classLoadersFindPlainClassesByTheirFullName() throws Exception {
		// FixPathClassLoader: a package is a folder under the class path
		File file = new File(dir.getRoot(), "com/solvodor/iclient/user/Compare.class");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), classBytes(Compare.class));
		FixPathClassLoader fix = new FixPathClassLoader();
		fix.setClassPath(dir.getRoot().getPath() + "/");
		Class found = fix.findClass("com.solvodor.iclient.user.Compare");
		assertEquals("com.solvodor.iclient.user.Compare", found.getName());
		// The class is defined by fix itself, not by a parent loader.
		assertEquals(fix, found.getClassLoader());
		try {
			fix.findClass("Missing");
			org.junit.Assert.fail();
		} catch (ClassNotFoundException e) {
		}
		// EncryptedClassLoader: a class of a jar that cfg/encryptclasses.xml does not list as encrypted
		File jar = new File(dir.getRoot(), "plain.jar");
		try (JarOutputStream out = new JarOutputStream(new java.io.FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("com/solvodor/iclient/user/Compare.class"));
			out.write(classBytes(Compare.class));
		}
		new File(dir.getRoot(), "cfg").mkdir();
		write("cfg/encryptclasses.xml", "<encrypt><jarfile>" + jar.getPath() + "</jarfile></encrypt>");
		// The instance initializer sets the class path during construction, before
		// getEncryptClassesDefinition reads cfg/encryptclasses.xml under it.
		EncryptedClassLoader loader = new EncryptedClassLoader() {
			{
				setClassPath(dir.getRoot().getPath());
			}
		};
		loader.getEncryptClassesDefinition();
		assertEquals(loader, loader.loadClass("com.solvodor.iclient.user.Compare").getClassLoader());
	}

	@Test
	public void downloadsAFileOverHttp() throws Exception {
		// Port 0 lets the system choose a free port, read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/f.txt", exchange -> {
			// The length 5 matches the five bytes of "hello" written below.
			exchange.sendResponseHeaders(200, 5);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("hello".getBytes());
			}
		});
		server.start();
		try {
			File saved = new File(dir.getRoot(), "saved.txt");
			new URLFileDownload().downloadURLFile(saved.getPath(),
					"http://127.0.0.1:" + server.getAddress().getPort() + "/f.txt");
			assertEquals("hello", new String(Files.readAllBytes(saved.toPath())));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void theHomesVaroutEmptiesTheTransactionVariables() throws Exception {
		// VariableTransformer.main's transform, on the home's files instead of its d:/iclient paths.
		String out = new ContentBuilder(new File("home/cfg/varout.xsl")).buildToString(new File("home/cfg/variable.xml"));
		assertTrue(out.contains("<termid>T0001</termid>"));
		assertTrue(out.contains("<track2/>"));
	}
}
