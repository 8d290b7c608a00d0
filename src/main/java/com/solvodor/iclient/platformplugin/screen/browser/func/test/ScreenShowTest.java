/*
 * Manually checks screen display: after seeding variables and initialising Screen and SopScreen,
 * it calls ShowScreen with empty parameters on each plug-in 50 times, two seconds apart. A
 * non-zero initialisation ends the JVM.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * 测试Screen类的显示功能
 *
 */
public class ScreenShowTest extends TestCase {
	public void testDone() {
		try {
			LAAdapter laap = PlugInUnitBuger.getLaapInstance();
			Variable variables = new Variable();
			SeprateVar reqFile = new SeprateVar();
			reqFile.setField("a", "1").setField("b", "2");
			System.out.println(reqFile.toString());
			variables.setVars(new SeprateVar("app.val:123|app.bal:456"));
			if (laap.syncDoFunc("Screen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			if (laap.syncDoFunc("SopScreen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			for (int j = 0; j < 50; j++) {
				Thread.sleep(2000);
				laap.syncDoFunc("Screen", "ShowScreen", new SeprateVar(), reqFile);
				Thread.sleep(2000);
				laap.syncDoFunc("SopScreen", "ShowScreen", new SeprateVar(), reqFile);
			}
			// 100000000 ms, a little over 27 hours, keeps the test thread and the display alive
			// after the loop.
			Thread.sleep(100000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
