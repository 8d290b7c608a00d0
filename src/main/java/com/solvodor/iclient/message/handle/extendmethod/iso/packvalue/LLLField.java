/*
 * Builds a variable-length ISO 8583 field with a three-digit ASCII length prefix, ready for
 * packing. done parses the parameter text and takes the VarName value either as written or, when
 * it starts with "$", from the shared variable pool. It puts the value's byte count in front of it
 * and passes the combined bytes through CodeConverter.str2Hex. The setters are empty, so no other
 * call is needed before done.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 8583报文域3个数字字节长度扩展包
 */
public class LLLField implements PackFunctionInterface {
	//公共数据池对象
	private Variable variablePool=new Variable();

	/**
	 * 参数:VarName:变量值或以$开头的数据池变量名
	 */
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
		if(varName==null){
			 MessageLogger.log(this,"input param "+sprtVar.toString()+" invalid...",MessageLogger.LEVEL_ERROR);
			 // A missing VarName is logged, but packing continues with an empty value, which gives
			 // the prefix "000" and no data.
			 varName="";
		}
		
		if(varName.startsWith("$")){
			varName=variablePool.getVariable(varName.substring(1,varName.length()));
		}
		
		// getBytes uses the platform default charset, so the prefix counts bytes, not characters.
		byte[] valueBytes=varName.getBytes();
		
		int length=valueBytes.length;
		// Three digits can express at most 999, so longer values are rejected with null.
		if(length>=1000){
			MessageLogger.log(this,"input param "+sprtVar.toString()+" out of max length...",MessageLogger.LEVEL_ERROR);
			return null;
		}
		String strLength="";
		// Left-pads the count to three digits; for example, the 3-byte value "ABC" becomes the
		// array "003ABC".
		if(length<10){
			strLength="00"+length;
		}else if(length>=10&&length<100){
			strLength="0"+length;
		}else{
			strLength=length+"";
		}
		byte[] byteSum=new byte[length+3];
	 	System.arraycopy(strLength.getBytes(),0,byteSum,0,3);
	 	System.arraycopy(valueBytes,0,byteSum,3,length);
	 	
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
