/*
 * Calls each function of the variable plug-in and checks the results both through the bus and
 * through new Variable objects, which read and write the same pool. Names are "collect.name"; a
 * collect is the part before the dot, and a name with no dot is refused. One test saves the pool
 * to cfg/variable.xml and reloads it, and it puts the file's bytes back after checking a broken
 * file.
 */
package com.solvodor.iclient.platformplugin.sharevariable;

import static com.solvodor.iclient.TestHome.call;
import static com.solvodor.iclient.TestHome.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvodor.iclient.TestHome;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * The functions of plug-in variable, and the in-process Variable calls that share its pool.
 */
public class VariableTest {
	private static LAAdapter lap;

	@BeforeClass
	public static void start() throws Exception {
		lap = TestHome.start();
	}

	private static String retcode(String func, String params) throws Exception {
		return call(lap, "variable", func, params).getField("retcode");
	}

	@Test
	public void setAndGetCheckTheName() throws Exception {
		assertEquals("0", retcode("SetVariable", "name:cwc.one|value:1"));
		assertEquals("1", call(lap, "variable", "GetVariable", "name:cwc.one").getField("cwc.one"));
		// A name with no dot is refused with 1.
		assertEquals("1", retcode("SetVariable", "name:nodot|value:1"));
		assertEquals("1", retcode("GetVariable", "name:cwc.missing"));
		// Pairs are split by "||" and each name from its value by "::".
		assertEquals("0", retcode("SetVariables", "varset:cwc.d::123||cwc.a::213"));
		// One name with no dot makes the whole call answer 1.
		assertEquals("1", retcode("SetVariables", "varset:cwc.b::1||nodot::2"));
		assertEquals("123", new Variable().getVariable("cwc.d"));
		// Through the in-process API a missing variable reads as an empty string, whereas
		// GetVariable answers 1.
		assertEquals("", new Variable().getVariable("cwc.none"));
	}

	@Test
	public void listsAndCollects() throws Exception {
		new Variable().setVars(new SeprateVar("lst.a:1|lst.b:2"));
		// GetAllVariable returns every variable, including the configured const collect.
		assertEquals("T0001", call(lap, "variable", "GetAllVariable", "dummy:1").getField("const.termid"));
		SeprateVar collect = call(lap, "variable", "GetAllVariableOfCollect", "name:lst");
		assertEquals("2", collect.getField("lst.b"));
		// Clear empties every value in the collect but keeps the names, so lst.a reads as "".
		assertEquals("0", retcode("ClearAllVariableOfCollect", "name:lst"));
		assertEquals("", variable(lap, "lst.a"));
		assertEquals("1", retcode("ClearAllVariableOfCollect", "name:nocollect"));
		assertEquals("0", retcode("DeleteAllVariableOfCollect", "name:lst"));
		// Delete removes the names themselves, so the collect no longer lists lst.a.
		assertNull(call(lap, "variable", "GetAllVariableOfCollect", "name:lst").getField("lst.a"));
	}

	@Test
	public void addCopyClearDelete() throws Exception {
		new Variable().setVars(new SeprateVar("num.q:1.5|num.r:2.25"));
		// The addend's $ reference is resolved: 1.5 + 2.25 = 3.75, and the sum replaces num.q.
		assertEquals("0", retcode("AddVariable", "quantity:num.q|addend:$num.r"));
		assertEquals("3.75", variable(lap, "num.q"));
		assertEquals("0", retcode("AddVariable", "quantity:num.q|addend:1"));
		assertEquals("4.75", variable(lap, "num.q"));
		assertEquals(0, new Variable().addVar("num.q", "$num.r"));
		// The sums are held as decimal text: 4.75 + 2.25 is written as "7.0".
		assertEquals("7.0", variable(lap, "num.q"));
		// A non-numeric addend answers 1.
		assertEquals(1, new Variable().addVar("num.q", "abc"));
		assertEquals("1", retcode("AddVariable", "quantity:num.none|addend:1"));
		// A missing quantity or an addend that refers to a missing variable also answers 1.
		assertEquals("1", retcode("AddVariable", "quantity:num.q|addend:$num.none"));
		assertEquals("0", retcode("CopyVariable", "source:num.q|dest:num.copy"));
		assertEquals("7.0", variable(lap, "num.copy"));
		assertEquals("0", retcode("ClearVariable", "name:num.copy"));
		assertEquals("", variable(lap, "num.copy"));
		// Clearing in a collect that does not exist answers 1.
		assertEquals("1", retcode("ClearVariable", "name:nocollect.x"));
		assertEquals("0", retcode("DeleteVariable", "name:num.copy"));
		assertEquals("1", retcode("GetVariable", "name:num.copy"));
	}

	@Test
	public void outToFileThenReloadGivesBackTheSavedCollects() throws Exception {
		assertEquals("0", retcode("SetVariable", "name:cwc.name|value:张三"));
		assertEquals("0", retcode("SetVariable", "name:app.unsaved|value:x"));
		// OutToFile writes only the saved collects; app is not among them.
		assertEquals("0", retcode("OutToFile", "dummy:1"));
		assertEquals("0", retcode("SetVariable", "name:cwc.name|value:changed"));
		// Reload replaces the pool with the file, so the change to "changed" is lost.
		assertEquals("0", retcode("Reload", "dummy:1"));
		assertEquals("张三", variable(lap, "cwc.name"));
		assertEquals("1", retcode("GetVariable", "name:app.unsaved"));
		// Reload also sets maintenance.runstate to "run".
		assertEquals("run", variable(lap, "maintenance.runstate"));
		// tfc is saved by the plug-in's default collects; its last variable is gone
		assertEquals("0", retcode("SetVariable", "name:tfc.x|value:1"));
		assertEquals("0", retcode("DeleteVariable", "name:tfc.x"));
		// Saving must still succeed when one of the saved collects is left empty.
		assertEquals("0", retcode("OutToFile", "dummy:1"));
		// The file's bytes are kept so that a valid pool can be restored after the broken one.
		byte[] pool = Files.readAllBytes(TestHome.file("cfg/variable.xml").toPath());
		Files.write(TestHome.file("cfg/variable.xml").toPath(), "<root><cwc>".getBytes());
		// An XML file cut short fails Reload with 1.
		assertEquals("1", retcode("Reload", "dummy:1"));
		Files.write(TestHome.file("cfg/variable.xml").toPath(), pool);
		assertEquals("0", retcode("Reload", "dummy:1"));
	}
}
