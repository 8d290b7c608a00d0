/*
 * Builds a track field for packing. The input is a SeprateVar string whose Param field names a
 * pool variable, and that variable's value is returned with ';' in front. A parse failure or an
 * empty Param returns null.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class FormatTrackData implements PackFunctionInterface {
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
		if(variable==null||variable.equals(""))
			return null;

		String trackData=variables.getVariable(variable);
		
		// Example: a pooled value "1234=5678" becomes ";1234=5678".
		return (";"+trackData).getBytes();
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
