/*
 * Skips a variable-length field with a three-digit ASCII length prefix in incoming message bytes.
 * done reads the length, checks that that many bytes follow, and returns only the bytes after the
 * field. The field value is discarded.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 8583报文域3个字符长度扩展包
 */
public class LLLField implements UnPackFunctionInterface {

	@Override
	public byte[] done(byte[] param) {
    	if(param==null||param.length<3){
    		MessageLogger.log(this,"lll field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	byte[] lenField=new byte[3];
    	System.arraycopy(param, 0, lenField, 0, 3);
    	int len;
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"lll field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	// A length that runs past the end of the input gives null, so the caller never gets a
    	// shortened remainder.
    	if(len<0||len>param.length-3){
    		MessageLogger.log(this,"lll field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	// For example, "005HELLOrest" has length 5, skips "HELLO" and returns "rest".
    	byte[] rtnParam=new byte[param.length-(len+3)];
    	System.arraycopy(param,3+len, rtnParam, 0, rtnParam.length);
		
    	return rtnParam;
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
