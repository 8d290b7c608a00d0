package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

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
		// The Param field names the variable that holds a decimal amount.
		String amount=variables.getVariable(variable);
		// The float is scaled to cents. "12.34" gives 1234.0, and dropping the last two characters
		// ".0" leaves "1234". Rounding or exponent notation changes that result.
		float amt=Float.parseFloat(amount)*100;
		String mix=amt+"";
		return mix.substring(0,mix.length()-2).getBytes();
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
