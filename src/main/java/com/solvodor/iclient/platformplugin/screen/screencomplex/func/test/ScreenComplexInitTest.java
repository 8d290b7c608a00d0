/*
 * A JUnit 3 test that gets the shared LAAdapter and makes four synchronous plugin calls in a fixed
 * order: it opens the pinpad connection, initialises the back screen and the screen, and last runs
 * InitComplex on screencomplex. An exception at any step is printed instead of failing the test,
 * so the test passes even when a call throws.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * Screen插件测试类
 * 
 */
public class ScreenComplexInitTest extends TestCase {

	/**
	 * Screen插件测试
	 */
	public void testDoneIntSeprateVar() {

		try {
			LAAdapter lap = PlugInUnitBuger.getLaapInstance();
			
//			生成共享变量
			Variable var = new Variable();
			SeprateVar inVar = new SeprateVar();
			SeprateVar outVar = new SeprateVar();
			// inVar goes into the shared Variable store, and none of the calls below receives it.
			var.setVars(inVar);
			
			// All four calls pass the same outVar, so only the last call's output is left in it
			// when the method ends.
			lap.syncDoFunc("pinpad", "OpenConnection", new SeprateVar(), outVar);
			
			lap.syncDoFunc("backscreen", "initScreen", new SeprateVar(""), outVar);
			
			lap.syncDoFunc("screen", "initScreen", new SeprateVar(""), outVar);
			
			lap.syncDoFunc("screencomplex", "InitComplex", new SeprateVar(), outVar);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Screen插件测试
	 */
	public void testSetHandle() {

		fail("Not yet implemented");
	}

}
