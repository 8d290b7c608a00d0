/*
 * Manually stress-checks the SopScreen password screen: it seeds variables, including the
 * language, and initialises SopScreen before Screen. It then loops forever, starting a new thread
 * every 30 seconds that waits on screen SOP_密码输入. Threads are never joined, so a wait that lasts
 * longer than 30 seconds overlaps the next one on the same adapter.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func.test;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * 测试SopScreen类密码屏幕的显示
 *
 */
public class SopPasswordWaitTest extends TestCase {
	public void testDone() {
		try {
			LAAdapter laap = PlugInUnitBuger.getLaapInstance();
			Variable variables = new Variable();
			SeprateVar reqFile = new SeprateVar();
			variables.setVars(new SeprateVar("app.language:chinese|app.val:123|app.bal:456|app.cardtype:1"));
			if (laap.syncDoFunc("SopScreen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			if (laap.syncDoFunc("Screen", "initScreen", new SeprateVar(""), reqFile) != 0)
				System.exit(0);
			
			int i = 0;
			while(true)
			{
				i++;
				// The counter goes to stderr so each iteration, which starts two waits, can be
				// told apart in the output.
				System.err.println(i + "******************");
				new Thread()
				{
					// The instance initialiser copies the captured laap into a field; each thread
					// has its own outParam, so their results never share an object.
					LAAdapter adapter = null;
					{
						adapter = laap;
					}

					@Override
					public void run()
					{
						SeprateVar outParam = new SeprateVar();
						try
						{
							adapter.syncDoFunc("SopScreen", "waitScreen", new SeprateVar("screenname:SOP_密码输入"), outParam);
						}
						catch (DeviceException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}.start();
				Thread.sleep(30000);
				
				new Thread()
				{
					LAAdapter adapter = null;
					{
						adapter = laap;
					}

					@Override
					public void run()
					{
						SeprateVar outParam = new SeprateVar();
						try
						{
							adapter.syncDoFunc("SopScreen", "waitScreen", new SeprateVar("screenname:SOP_密码输入"), outParam);
						}
						catch (DeviceException e)
						{
							e.printStackTrace();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}.start();
				Thread.sleep(30000);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
