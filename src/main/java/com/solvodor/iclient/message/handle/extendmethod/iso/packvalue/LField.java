/*
 * Packs one value, given literally or through a $-prefixed shared variable, as a one-digit ASCII
 * length followed by the value's bytes. The result is then passed through CodeConverter.str2Hex. A
 * missing VarName, or a value of 10 or more bytes, is logged and gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 
 * 域长度为1位
 *
 */
public class LField implements PackFunctionInterface {

	private Variable variable = new Variable();
	
	public byte[] done(byte[] param){
		byte[] val = null;
		SeprateVar vars = null;
		try{
			vars = new SeprateVar(new String(param));
		}catch(Exception e){
			MessageLogger.log(this, "input param invalid...", MessageLogger.LEVEL_ERROR);
			return val;
		}
		String varName = vars.getField("VarName");
		// Only a missing VarName is rejected; an empty literal packs as "0".
		if(varName==null){
			MessageLogger.log(this,"input param "+vars.toString()+" invalid...", MessageLogger.LEVEL_ERROR);
 			return val;
		}
		if(varName.startsWith("$")){
			// An unset variable gives an empty string, packed with length 0.
			varName = variable.getVariable(varName.substring(1, varName.length()));
		}
		byte[] b = varName.getBytes();
		int l = b.length;
		// The length is the byte count in the default charset and must stay a single digit, so at
		// most 9 bytes fit: "ABC" packs as "3ABC".
		if(l >= 10){
			MessageLogger.log(this, "input param "+vars.toString()+" out of max length...", MessageLogger.LEVEL_ERROR);
			return val;
		}
		String length = l+"";
		
		val = new byte[l+1];
		System.arraycopy(length.getBytes(), 0, val, 0, 1);
		System.arraycopy(b, 0, val, 1, l);
		
		return CodeConverter.str2Hex(val);
	}

	public void setHandler(LAAdapter adapter) {
		
	}

	public void setMessage(byte[] message) {
		
	}

	public void setFields(String[] fields) {
		
	}
	public void setMacData(byte[] macData) {

		
	}
}
