/*
 * Skips a variable-length field with a two-digit ASCII length prefix in incoming message bytes.
 * done reads the length, checks that that many bytes follow, and returns only the bytes after the
 * field. The field value itself is discarded and nothing is stored.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 8583报文域2个字符长度扩展包
 */
public class LLField implements UnPackFunctionInterface {

	@Override
	public byte[] done(byte[] param) {
    	if(param==null||param.length<2){
    		MessageLogger.log(this,"ll field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	byte[] lenField=new byte[2];
    	System.arraycopy(param, 0, lenField, 0, 2);
    	int len;
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"ll field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	// A length that runs past the end of the input gives null, not a shortened remainder.
    	if(len<0||len>param.length-2){
    		MessageLogger.log(this,"ll field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	// For example, "03ABCxy" has length 3, skips "ABC" and returns "xy", while "00" alone
    	// returns an empty array.
    	byte[] rtnParam=new byte[param.length-(len+2)];
    	System.arraycopy(param,2+len, rtnParam, 0, rtnParam.length);
		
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
