/*
 * Reads an ARPC field with a three-digit length from incoming message bytes. done parses the ASCII
 * length and checks it against the bytes present. It stores the field text in the shared pool as
 * app.icc_arpc and returns the bytes after the field, so parsing can go on with the rest. Short
 * input or a bad length gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 8583报文域ARPC扩展包
 */
public class ArpcField implements UnPackFunctionInterface {

	@Override
	public byte[] done(byte[] param) {
    	if(param==null||param.length<3){
    		MessageLogger.log(this,"arpc field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	byte[] lenField=new byte[3];
    	System.arraycopy(param, 0, lenField, 0, 3);
    	int len;
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"arpc field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	// Rejects negative lengths and lengths that would run past the end of the input.
    	if(len<0||len>param.length-3){
    		MessageLogger.log(this,"arpc field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	// For example, "004ABCDxyz" gives len 4 and ARPC text "ABCD", and returns "xyz".
    	byte[] rtnParam=new byte[param.length-(len+3)];
    	System.arraycopy(param,3+len, rtnParam, 0, rtnParam.length);    	
    	lenField=new byte[len];
    	System.arraycopy(param, 3, lenField, 0, len);
    	
    	String arpc=new String(lenField);
		
		Variable variablePool=new Variable();
		// A failed pool write is only logged; the remainder is still returned.
		try{
			variablePool.setVars(new SeprateVar("app.icc_arpc:"+arpc));
		}catch(Exception e){
			MessageLogger.log(this,"write variable to pool error!"+e.getMessage(),MessageLogger.LEVEL_ERROR);
		}		
    	return rtnParam;
	}
	
	/**
	 * for test
	 * @param args
	 */
	public static void main(String[] args){
		// Prints the CodeConverter.hex2Dec result for a fixed string; done does not use it.
		System.out.println(CodeConverter.hex2Dec("3031"));
	}
	
	@Override
	public void setHandler(LAAdapter handler) {	
	}

	@Override
	public void setAppPath(String appPath) {
	}

	@Override
	public void setParam(String param) {
	}
}
