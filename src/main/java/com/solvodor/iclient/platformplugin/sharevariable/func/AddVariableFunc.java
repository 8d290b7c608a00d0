/*
 * Adds a number to a shared variable and stores the sum back under the same name. The addend is
 * either a literal or, with a leading $, the value of another variable. The reply carries the
 * pool's set result, or 1 when input is missing or not a number.
 */
package com.solvodor.iclient.platformplugin.sharevariable.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.sharevariable.ShareVariablePlugIn;
import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 加法运算
 */
public class AddVariableFunc extends IclientPlugInFunc {

	private ShareVariablePlugIn plugIn = null;
	
	public String getName() {
		return "AddVariable";
	}
	
	public void setHandle(ShareVariablePlugIn plugIn) {
		this.plugIn = plugIn;
	}

	@Override
	public void done(int sessionNo, SeprateVar inParam) {
		// 1 is the code sent unless setVariable runs and returns its own.
		int exitCode = 1;
		try {
			PlugInResponder resp = new PlugInResponder(lap, sessionNo);
			
			String destName = inParam.getField("quantity");
			String adder = inParam.getField("addend");
			
			if (destName == null || destName.equals("")
					|| adder == null || adder.equals("")) {
				ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			} else {
				float quantity = 0, add = 0;
				try {
					// A missing variable reads as empty, which is no number.
					SeprateVar value = plugIn.getShareVariable().getVariable(destName);
					quantity = Float.parseFloat(value == null ? "" : value.getField(destName));
					// For an addend such as $rate, the variable rate is fetched and its field rate
					// parsed.
					if (adder.startsWith("$")) {
						value = plugIn.getShareVariable().getVariable(adder.substring(1));
						add = Float.parseFloat(value == null ? "" : value.getField(adder.substring(1)));
					} else {
						add = Float.parseFloat(adder);
					}
					// Worked example: quantity 1.5 and addend 2 give (150 + 200) / 100 = 3.5,
					// stored as the text 3.5 from float-to-string conversion.
					quantity = ((quantity*100)+(add*100))/100;
					exitCode = plugIn.getShareVariable().setVariable(destName, quantity+"");
				} catch (NumberFormatException e) {
					ShareVariableLog.log(this, e.getMessage(), ShareVariableLog.LEVEL_ERROR);
				}
			}
			
			resp.returnPlugInExit(exitCode);
		} catch (DeviceException e) {
			// When the reply cannot be sent, the failure is only logged.
			ShareVariableLog.log(this, "invoke AddVariableFunc failed..."+e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		ShareVariableLog.flush();
	}

	

}
