/*
 * Extracts PIN and MAC working keys from an incoming field with a three-digit length and stores
 * them in the shared pool as const.pin_key and const.mac_key. done validates the length and keeps
 * the bytes after the field to return. It extracts keys only when the field is longer than 32
 * bytes. Each key is 16 bytes and is converted by CodeConverter.bytes2DecString before storing,
 * and both keys are written in one pool call.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 8583报文域PinBlock密钥和Mac密钥扩展包
 */
public class PinMacKey implements UnPackFunctionInterface {
	//公共数据池对象
	private Variable variablePool=new Variable();

	@Override
	public byte[] done(byte[] param) {
    	if(param==null||param.length<3){
    		MessageLogger.log(this,"pin mac key length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	byte[] lenField=new byte[3];
    	System.arraycopy(param, 0, lenField, 0, 3);
    	int len;
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"pin mac key length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	if(len<0||len>param.length-3){
    		MessageLogger.log(this,"pin mac key length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	byte[] rtnParam=new byte[param.length-(len+3)];
    	System.arraycopy(param,3+len, rtnParam, 0, rtnParam.length);
    	// A field of 32 bytes or fewer is passed over without touching the stored keys.
    	if(len<=32){
    		return rtnParam;
    	}
    	
    	// The MAC key ends at offset 43, beyond what the length check alone guarantees, since a
    	// 33-byte field needs only 36 input bytes; this check keeps both copies inside param.
    	if(param.length<27+16){
    		MessageLogger.log(this,"pin mac key length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	byte[] pinKey=new byte[16];
    	byte[] macKey=new byte[16];
    	// The PIN key is input bytes 3–18 and the MAC key bytes 27–42; the eight bytes between
    	// them, 19–26, are not read.
    	System.arraycopy(param,3, pinKey, 0, 16);
    	System.arraycopy(param,27, macKey, 0, 16);
    	
    	try{
    		String pin=CodeConverter.bytes2DecString(pinKey);
    		String mac=CodeConverter.bytes2DecString(macKey);
    		variablePool.setVars(new SeprateVar("const.pin_key:"+pin+"|const.mac_key:"+mac));
    	}catch(Exception e){
    		MessageLogger.log(this,"pin mac key error:"+e.getMessage(),MessageLogger.LEVEL_ERROR);
    		return null;
    	}
		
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
