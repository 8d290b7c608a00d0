/*
 * Manually checks screen drawing: after initialising both screen plug-ins it runs 50 rounds of
 * DrawScreen calls on Screen and SopScreen, then sleeps so the displays stay up. A non-zero
 * initialisation result ends the JVM, and any exception is only printed.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * 测试Screen类的绘制功能
 *
 */
public class ScreenDrawTest extends TestCase {
	public void testDone() {
		try {
			LAAdapter laap = PlugInUnitBuger.getLaapInstance();
			Variable variables = new Variable();
			SeprateVar reqFile = new SeprateVar();
			reqFile.setField("a", "1").setField("b", "2");
			System.out.println(reqFile.toString());
			variables.setVars(new SeprateVar("app.val:123|app.bal:456|app.cardtype:1"));
			if (laap.syncDoFunc("Screen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			if (laap.syncDoFunc("SopScreen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			int i = 0;
			// i flips between 0 and 1, so even rounds draw 暂停服务 on both plug-ins and odd rounds
			// draw 欢迎 on Screen.
			for (int j = 0; j < 50; j++) {
				if (i == 0) {
					Thread.sleep(2000);
					laap.syncDoFunc("Screen", "DrawScreen", new SeprateVar("screenname:暂停服务"), reqFile);
					// 4000000 ms is about 67 minutes between the two draws of an even round.
					Thread.sleep(4000000);
					laap.syncDoFunc("SopScreen", "DrawScreen", new SeprateVar("screenname:暂停服务"), reqFile);
					i++;
				} else {
					Thread.sleep(2000);
					laap.syncDoFunc("Screen", "DrawScreen", new SeprateVar("screenname:欢迎"), reqFile);
					Thread.sleep(2000);
					laap.syncDoFunc("SopScreen", "DrawScreen", new SeprateVar("screenname:暂停服务"), reqFile);
					i = 0;
				}
			}
			Thread.sleep(100000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
