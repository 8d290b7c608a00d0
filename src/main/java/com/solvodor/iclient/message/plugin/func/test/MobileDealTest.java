/*
 * Seeds the shared variables with connection settings, card tracks and transaction amounts, then
 * waits five seconds. It then asks the Message plugin, through the adapter, to run the
 * ExecuteDeal4Mobile deal for pack INQ and prints every variable afterward. Exceptions are only
 * printed, so the test passes even when the deal fails.
 */
package com.solvodor.iclient.message.plugin.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

public class MobileDealTest extends TestCase {
	public void testDone() {
		try {
			LAAdapter laap = PlugInUnitBuger.getLaapInstance();
			
			Variable variable = new Variable();
			SeprateVar var = null;
			SeprateVar response = new SeprateVar();
			// const.ip is the address HostCommandListener accepts host commands from; each entry
			// is name:value, and entries are separated by "|".
			var = new SeprateVar("const.ip:127.0.0.1|const.port:9090|"+
					"const.timeout:30000|const.device_no:203951|const.branch:18200020|const.branch_zone:2039|const.serno:000000|");
			variable.setVars(var);
			var = new SeprateVar("app.track2:6225550110000000412=00001209710"+
					"|app.track3:2229990100000050601820512"+
					"=050650609060200100000050601820512"+
					"=050650609060200100000050601820512"+
					"=0506506090");
			variable.setVars(var);
			var = new SeprateVar("idc.activex_status:"+
					"|tfc.amount:2|tfc.date_time:0202020202|"+
					"tfc.tfr_accno:1234567890098765|"+
					"cwc.amount:1|cwc.date_time:0101010101|cwc.serno:000989|"+
					"app.accno:6225550110000000412|app.amount:0.01|"+
					"app.card_type:011|app.tfr_accno:90909090|"+
					"app.pinblock:F9EEEFFE00000041|app.pinblock1:F9EEEFFE00000041");
			variable.setVars(var);
			Thread.sleep(5000);
			
			var = new SeprateVar("PackID:INQ");
			System.err.println("***********************************************INQ");
			// The response is not checked; results are read only from the printed variables.
			laap.syncDoFunc("Message", "ExecuteDeal4Mobile", var, response);
			System.out.println(variable.getAllVars().toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
