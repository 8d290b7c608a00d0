/*
 * Turns an amount, given directly or through a $-prefixed shared variable, into an integer count
 * of hundredths returned as ASCII decimal bytes. A missing VarName gives null, and an empty
 * resolved value gives an empty array.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 
 * ISO8583交易金额域
 *
 */
public class AmountField implements PackFunctionInterface {

	public byte[] done(byte[] param) {
		byte[] valb = null;
		Variable var = new Variable();
		SeprateVar vars = null;
		try{
			vars = new SeprateVar(new String(param));
		}catch(Exception e){
			MessageLogger.log(this, "input param invalid...", MessageLogger.LEVEL_ERROR);
			return valb;
		}
		
		String varName = vars.getField("VarName");
		if(varName == null || varName.equals("")){
			MessageLogger.log(this,"input param "+vars.toString()+" invalid...", MessageLogger.LEVEL_ERROR);
 			return valb;
		}
		if(varName.startsWith("$")){
			varName = var.getVariable(varName.substring(1, varName.length()));
		}
		if(varName == null || varName.equals("")){
			return "".getBytes();
		}
		// 金额换算为分，四舍五入避免浮点误差
		String val = Math.round(Double.parseDouble(varName)*100)+"";
		valb = val.getBytes();

		return valb;
	}

	public void setHandler(LAAdapter adapter) {
		
	}

	public void setMessage(byte[] message) {
		
	}

	public void setMacData(byte[] macData) {
		
	}

	public void setFields(String[] fields) {
		
	}

}
