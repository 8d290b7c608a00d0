/*
 * Splits the first 26 bytes of a field into two 13-character amounts in cents. Each is formatted
 * with two decimals and stored as app.bal and app.val, and the raw first 13 bytes are returned.
 * Input shorter than 26 bytes makes arraycopy throw.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatAccnoBal implements UnPackFunctionInterface {
	LAAdapter adapter=null;
	
	@Override
	public byte[] done(byte[] value) {
		DecimalFormat df=new DecimalFormat("0.00");
		
		byte[] balByte=new byte[13];
		byte[] valByte=new byte[13];
		
		System.arraycopy(value, 0, balByte, 0, 13);
		System.arraycopy(value, 13, valByte, 0, 13);
		
		// Example: "0000000012345" trims to 12345, moves two places to 123.45 and formats as
		// "123.45"; a value of "5" gives "0.05".
		String bal=df.format(new BigDecimal(new String(balByte).trim()).movePointLeft(2));
		String val=df.format(new BigDecimal(new String(valByte).trim()).movePointLeft(2));
		
		SeprateVar sp=new SeprateVar();
		sp.setField("app.bal",bal).setField("app.val",val);
		Variable var=new Variable();
		var.setVars(sp);
		return balByte;
	}
	@Override
	public void setHandler(LAAdapter adapter) {
		this.adapter=adapter;
	}
	@Override
	public void setAppPath(String value) {
		
	}
	@Override
	public void setParam(String value) {
		
	}
}
