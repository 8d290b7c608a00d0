/*
 * Drives the plug-in through the adapter in the order it needs. It opens the JournalPrinter
 * connection, calls Init on Journal, then calls Write with Code 1101 and Action Asyn. Afterwards
 * it sleeps 3333333 ms, about 55 minutes, which keeps the test thread alive.
 */
package com.solvodor.iclient.platformplugin.log.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * 日志组件测试函数
 *
 */
public class PlugInFuncTest extends TestCase{
	public void testDone() {
		try{
			LAAdapter lap = PlugInUnitBuger.getLaapInstance();
			Variable v = new Variable();
			SeprateVar result = new SeprateVar();
			v.setVars(new SeprateVar(""));
			lap.syncDoFunc("JournalPrinter", "OpenConnection",new SeprateVar(),result);
			lap.syncDoFunc("Journal", "Init",new SeprateVar(),result);
			lap.syncDoFunc("Journal", "Write",new SeprateVar("Code:1101|Action:Asyn"),result);
			Thread.sleep(3333333L);
		}
		catch(Exception ex){ex.printStackTrace();}
	}
}
