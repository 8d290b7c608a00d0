/*
 * Formats the current time for packing. The SimpleDateFormat pattern comes from the Pattern field
 * of the input, which is a SeprateVar string. A parse failure or an empty Pattern returns null.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetDateAndTime implements PackFunctionInterface{
	public byte[] done(byte[] value) {
		SeprateVar tp=null;

		try {
			 tp=new SeprateVar(new String(value));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String variable = tp.getField("Pattern");
		if(variable==null||variable.equals(""))
			return null;
		Date nowTime = new Date();
		SimpleDateFormat sdFormatter = new SimpleDateFormat(variable);

		// Example: the pattern HHmmss yields six digits of the current local time, encoded in the
		// platform charset.
		return sdFormatter.format(nowTime).getBytes();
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
