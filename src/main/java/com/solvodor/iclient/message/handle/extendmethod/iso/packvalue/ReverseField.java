/*
 * Packs the data field of a reversal message. The serial number and date values named by SerNoName
 * and DateName are resolved, either as written or from the shared variable pool when they start
 * with "$". They are joined in that order and given a two-digit ASCII length prefix, and the
 * result goes through CodeConverter.str2Hex. Both parameters are required; if either is missing,
 * done returns null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 8583冲正报文域扩展包
 */
public class ReverseField implements PackFunctionInterface {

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
		String serNoName=sprtVar.getField("SerNoName");
		String dateName=sprtVar.getField("DateName");
		if(serNoName==null||dateName==null){
			MessageLogger.log(this,"input param "+sprtVar.toString()+" invalid...",MessageLogger.LEVEL_ERROR);
			return null;
		}
		
		if(serNoName.startsWith("$")){
			serNoName=variablePool.getVariable(serNoName.substring(1,serNoName.length()));
		}
		
		if(dateName.startsWith("$")){
			dateName=variablePool.getVariable(dateName.substring(1,dateName.length()));
		}
		
		// The serial number comes first and the date second, with no separator between them.
		byte[] valueBytes=(serNoName+dateName).getBytes();
		
		int length=valueBytes.length;
		// Two digits can hold at most 99, so 100 bytes or more are rejected.
		if(length>=100){
			MessageLogger.log(this,"input param "+sprtVar.toString()+" out of max length...",MessageLogger.LEVEL_ERROR);
			return null;
		}
		String strLength="";
		// For example, "ABCDEF" and "1234" give 10 bytes and the array "10ABCDEF1234"; a 7-byte
		// value would get the prefix "07".
		if(length<10){
			strLength="0"+length;
		}else{
			strLength=length+"";
		}
		byte[] byteSum=new byte[length+2];
	 	System.arraycopy(strLength.getBytes(),0,byteSum,0,2);
	 	System.arraycopy(valueBytes,0,byteSum,2,length);
	 	
		return CodeConverter.str2Hex(byteSum);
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
