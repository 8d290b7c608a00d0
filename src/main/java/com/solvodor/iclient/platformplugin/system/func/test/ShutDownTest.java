/*
 * Manual driver that gets the adapter, sets three track variables to empty values and calls
 * "ShutDown" on the "system" plugin synchronously. The input is empty, so the controller's
 * existing delay applies.
 */
package com.solvodor.iclient.platformplugin.system.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

public class ShutDownTest {

	public static void main(String[] args) {
		try {
			LAAdapter handle = PlugInUnitBuger.getLaapInstance();
			Variable variable = new Variable();
			SeprateVar output = new SeprateVar();
			
			SeprateVar input = null;
			variable.setVars(new SeprateVar("app.track1:|app.track2:|app.track3:"));
			input = new SeprateVar();
			// Shuts the machine down when the call succeeds.
			handle.syncDoFunc("system", "ShutDown", input, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
