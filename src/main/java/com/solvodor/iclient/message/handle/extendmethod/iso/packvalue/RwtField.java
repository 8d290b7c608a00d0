/*
 * Packs cash-unit data for eight cassettes into one field with a three-digit length prefix. For
 * each index from 1 to 8, done reads note value, currency and initial count from the shared pool,
 * using the key constants with the index appended. It appends each value as fixed-width text. It
 * then puts the byte count in front and passes the bytes through CodeConverter.str2Hex. No setter
 * affects the output.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 8583报文钞箱数据扩展包
 */
public class RwtField implements PackFunctionInterface{
	//公共数据池对象
	private Variable variablePool=new Variable();

	//币种币值键
	private static final String noteValueKey="cdm.cu_notevalue";
	private static final String currencyKey="cdm.cu_currency";
	private static final String initialCountKey="cdm.cu_initialcount";

	public byte[] done(byte[] param){		
		StringBuffer fieldbuffer=new StringBuffer();
			
		// Each cassette adds 4 + 3 + 6 = 13 characters, so when every value fits its width the
		// data is 104 bytes and the prefix is "104".
		for(int i=1;i<=8;i++){
			String notevalue=variablePool.getVariable(noteValueKey+i);
			String currency=variablePool.getVariable(currencyKey+i);
			String initialcount=variablePool.getVariable(initialCountKey+i);
			
			fieldbuffer.append(padLeftZeros(notevalue,4));
			fieldbuffer.append(currencyCode(currency));
			fieldbuffer.append(padLeftZeros(initialcount,6));
		}
		
		byte[] rwtData=fieldbuffer.toString().getBytes();
		
		int length=rwtData.length;
		if(length>=1000){
			MessageLogger.log(this,"rwt data out of max length...",MessageLogger.LEVEL_ERROR);
			return null;
		}
		String strLength="";
		if(length<10){
			strLength="00"+length;
		}else if(length>=10&&length<100){
			strLength="0"+length;
		}else{
			strLength=length+"";
		}
		byte[] byteSum=new byte[length+3];
	 	System.arraycopy(strLength.getBytes(),0,byteSum,0,3);
	 	System.arraycopy(rwtData,0,byteSum,3,length);
	 	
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

	/*
	 * 币种代码,固定为人民币---001
	 */
	private String currencyCode(String currency){
		// The currency argument is ignored; every cassette is packed with the code "001".
		return "001";
	}
	
	/*
	 * 左补零
	 */
	private String padLeftZeros(String str,int align){
		// Zero-pads on the left up to align characters, and a null value becomes all zeros; for
		// example, ("100", 4) gives "0100" and (null, 6) gives "000000".
		StringBuffer sb=new StringBuffer();
		if(str==null){
			str="";
		}
		if(align-str.length()==0){
			sb.append(str);
		}else if(align-str.length()>0){
			for(int i=0;i<align-str.length();i++){
				sb.append("0");
			}
			sb.append(str);
		}
		return sb.toString();
	}
}
