/*
 * Supplies the PIN field of an outgoing message as bytes built from a hex string. done reads
 * VarName from the parameter text and resolves a "$"-prefixed name through the shared variable
 * pool. It then converts the hex text with CodeConverter.hexStringToByte.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 8583报文域PIN扩展包
 */
public class PinField implements PackFunctionInterface {
	//公共数据池对象
	private Variable variablePool=new Variable();

	@Override
	public byte[] done(byte[] param) { 
		SeprateVar sprtVar=null;
		try{
			sprtVar=new SeprateVar(new String(param));
		}catch(Exception e){
	    	 MessageLogger.log(this,"input param invalid...",MessageLogger.LEVEL_ERROR);
	    	 return null;
	    }
		String varName=sprtVar.getField("VarName");
		// Unlike the length-prefixed pack fields, a missing VarName aborts with null instead of
		// packing an empty value.
		if(varName==null){
			 MessageLogger.log(this,"input param "+sprtVar.toString()+" invalid...",MessageLogger.LEVEL_ERROR);
			 return null;
		}
		
		if(varName.startsWith("$")){
			varName=variablePool.getVariable(varName.substring(1,varName.length()));
		}
		
		// An unset pool variable or an empty value falls back to sixteen zero hex digits, so a PIN
		// field is still produced.
		if(varName==null||varName.equals("")){
			varName="0000000000000000";
		}
		
		return CodeConverter.hexStringToByte(varName);
	}
	
	
	@Override
	public void setHandler(LAAdapter handler) {	
	}

	@Override
	public void setMessage(byte[] message) {
	}


	@Override
	public void setFields(String[] fields) {
	}
	

	@Override
	public void setMacData(byte[] macData) {
	}
}
