/*
 * Manual driver for "SetSystemTime". It stores an eight-digit app.date and a six-digit app.time as
 * shared variables. It then calls the function five times with "$" references to them, printing
 * the output after each call. Every call resolves the same variables, so each one issues the same
 * date and time commands. The one output object is reused across all calls.
 */
package com.solvodor.iclient.platformplugin.system.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

public class SetSystemTimeTest {

	public static void main(String[] args) {
		try {
			LAAdapter handle = PlugInUnitBuger.getLaapInstance();
			Variable variable = new Variable();
			SeprateVar output = new SeprateVar();
			
			variable.setVars(new SeprateVar("app.time:211111|app.date:20080506"));
			// The "$" prefixes make the function look up app.date and app.time instead of using
			// the text literally.
			handle.syncDoFunc("system", "SetSystemTime", new 
					SeprateVar("Date:$app.date|Time:$app.time"), output);
			// Printed to standard error; shows the retcode field of the latest call.
			System.err.println(output.toString());
			handle.syncDoFunc("system", "SetSystemTime", new 
					SeprateVar("Date:$app.date|Time:$app.time"), output);
			System.err.println(output.toString());
			handle.syncDoFunc("system", "SetSystemTime", new 
					SeprateVar("Date:$app.date|Time:$app.time"), output);
			System.err.println(output.toString());
			handle.syncDoFunc("system", "SetSystemTime", new 
					SeprateVar("Date:$app.date|Time:$app.time"), output);
			System.err.println(output.toString());
			handle.syncDoFunc("system", "SetSystemTime", new 
					SeprateVar("Date:$app.date|Time:$app.time"), output);
			System.err.println(output.toString());
			
			System.out.println("completed...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
