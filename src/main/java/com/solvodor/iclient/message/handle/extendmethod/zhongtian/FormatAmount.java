/*
 * Turns a pooled decimal amount into a whole-cent digit string for packing. The input is a
 * SeprateVar string whose Param field names the pool variable. A parse failure or an empty Param
 * returns null.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import java.math.BigDecimal;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class FormatAmount implements PackFunctionInterface{
	Variable variables = new Variable();
	public byte[] done(byte[] value) {
		SeprateVar tp=null;

		try {
			 tp=new SeprateVar(new String(value));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String variable = tp.getField("Param");
		if(variable==null||variable.equals("")){
			return null;
		}
		String amount=variables.getVariable(variable);
		// The amount is scaled to whole cents: "12.34" gives "1234".
		return new BigDecimal(amount.trim()).movePointRight(2).toBigInteger().toString().getBytes();
	}
	@Override
	public void setMessage(byte[] data) {
	}
	@Override
	public void setHandler(LAAdapter adapter) {
	}
	@Override
	public void setFields(String[] fields) {
	}
	@Override
	public void setMacData(byte[] data) {
	}
}
