/*
 * Manually checks password-screen waits: it seeds variables, initialises the Screen and SopScreen
 * plug-ins, then loops forever through two alternating rounds. Each round waits on a named screen
 * and then on backscreen. Every call shares reqFile. The whole JVM stops through System.exit when
 * an initialisation returns non-zero or a wait leaves retcode 1, 2 or 3.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * 测试Screen类密码屏幕的显示
 * 
 */
public class PasswordWaitTest extends TestCase {
	public void testDone() {
		try {
			LAAdapter laap = PlugInUnitBuger.getLaapInstance();
			Variable variables = new Variable();
			SeprateVar reqFile = new SeprateVar();
			String screenName = "";
			// Seeded values use name:value pairs joined by |, the same format as the wait
			// parameters below.
			variables.setVars(new SeprateVar("app.val:123|app.bal:456"));
			if (laap.syncDoFunc("Screen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			if (laap.syncDoFunc("SopScreen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			int i = 1;
			// i runs 1, 2, 1, 2. Round 1 waits on 密码输入 and round 2 on 查询输出; both then wait on 快速取款
			// through backscreen with timeout 20000.
			while (true) {
				if (i == 1) {
					screenName = "密码输入";
					laap.syncDoFunc("screen", "waitScreen", new SeprateVar("screenname:" + screenName + "|timeout:20000"), reqFile);
					if (reqFile.getField("retcode").equals("1") || reqFile.getField("retcode").equals("2") || reqFile.getField("retcode").equals("3")) {
						System.exit(0);
					}
					screenName = "快速取款";
					laap.syncDoFunc("backscreen", "waitScreen", new SeprateVar("screenname:" + screenName + "|timeout:20000"), reqFile);
					if (reqFile.getField("retcode").equals("1") || reqFile.getField("retcode").equals("2") || reqFile.getField("retcode").equals("3")) {
						System.exit(0);
					}
				} else {
					screenName = "查询输出";
					laap.syncDoFunc("screen", "waitScreen", new SeprateVar("screenname:" + screenName + "|timeout:20000"), reqFile);
					if (reqFile.getField("retcode").equals("1") || reqFile.getField("retcode").equals("2") || reqFile.getField("retcode").equals("3")) {
						System.exit(0);
					}
					screenName = "快速取款";
					laap.syncDoFunc("backscreen", "waitScreen", new SeprateVar("screenname:" + screenName + "|timeout:20000"), reqFile);
					if (reqFile.getField("retcode").equals("1") || reqFile.getField("retcode").equals("2") || reqFile.getField("retcode").equals("3")) {
						System.exit(0);
					}
				}
				i++;
				if (i == 3) {
					i = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
