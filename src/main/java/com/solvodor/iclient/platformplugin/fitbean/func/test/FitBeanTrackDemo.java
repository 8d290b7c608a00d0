/*
 * Drives the FitBean plug-in by hand: it stores three track values in shared variables, calls
 * TrackMatcher with "$app.trackN" references to them, waits 30 seconds, calls Reload, matches
 * again, and prints every variable held in the Variable object.
 */
package com.solvodor.iclient.platformplugin.fitbean.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

public class FitBeanTrackDemo {

	public static void main(String[] args) {
		try {
			LAAdapter la = PlugInUnitBuger.getLaapInstance();
			Variable vars = new Variable();
			SeprateVar outSV = new SeprateVar();
			// Track 3 is set empty, so only tracks 1 and 2 carry data for matching.
			vars.setVars(new SeprateVar("app.track1:222" + "|" + "app.track2:1111" + "|" + "app.track3:"));
			la.syncDoFunc("FitBean", "TrackMatcher",
					new SeprateVar("Track1:$app.track1|Track2:$app.track2|Track3:$app.track3|"), outSV);
			Thread.sleep(30 * 1000);
			la.syncDoFunc("FitBean", "Reload", new SeprateVar(""), outSV);
			la.syncDoFunc("FitBean", "TrackMatcher",
					new SeprateVar("Track1:$app.track1|Track2:$app.track2|Track3:$app.track3|Index:"), outSV);
			System.out.println(vars.getAllVars().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
