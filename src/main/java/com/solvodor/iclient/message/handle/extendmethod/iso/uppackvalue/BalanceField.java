/*
 * Parses an incoming balance field with a three-digit ASCII length and publishes the two balances
 * to the shared pool as app.bal and app.val. done validates the length and cuts off the bytes
 * after the field to return. It decodes only fields of at least 40 characters. Amounts are signed
 * 13-character texts with two implied decimals. A decoding failure returns null rather than the
 * remainder.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import java.math.BigDecimal;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 *8583报文域balance accounts扩展包
 */
public class BalanceField implements UnPackFunctionInterface {
	//公共数据池对象
	private Variable variablePool=new Variable();

	@Override
	public byte[] done(byte[] param) {
    	if(param==null||param.length<3){
    		MessageLogger.log(this,"balance field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	byte[] lenField=new byte[3];
    	System.arraycopy(param, 0, lenField, 0, 3);
    	int len;
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"balance field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	if(len<0||len>param.length-3){
    		MessageLogger.log(this,"balance field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	byte[] rtnParam=new byte[param.length-(len+3)];
    	System.arraycopy(param,3+len, rtnParam, 0, rtnParam.length);
    	
    	// Shorter fields are passed over, not rejected: the remainder is returned and the pool is
    	// left unchanged.
    	if(len<40){
    		return rtnParam;
    	}
    	
    	lenField=new byte[len];
    	System.arraycopy(param, 3, lenField, 0, len);
    	
    	String balances=new String(lenField);
		// C and D sign markers become + and -, so BigDecimal can read signed amounts.
		balances=balances.replaceAll("C","+").replaceAll("D","-");
		
		String ledgerBalance="";
		String availableBalance="";
		SeprateVar sprtVar=null;
		try{
			sprtVar=new SeprateVar();
			// Characters 0–6 must contain "01" for the amount in 7–19 to be taken as available
			// balance; for example, "+000000012345" becomes 12345, which is moved two places to
			// "123.45".
			if(balances.substring(0,7).indexOf("01")!=-1){
				availableBalance=new BigDecimal(balances.substring(7,20).trim()).movePointLeft(2).toPlainString();
				sprtVar.setField("app.bal",availableBalance);
			}
			
			// Characters 20–26 must contain "02"; this amount runs from character 27 to the end of
			// the field.
			if(balances.substring(20,27).indexOf("02")!=-1){
				ledgerBalance=new BigDecimal(balances.substring(27).trim()).movePointLeft(2).toPlainString();
				sprtVar.setField("app.val",ledgerBalance);
			}
			// Both values go to the pool in one call; if neither marker is found, an empty set is
			// written.
			variablePool.setVars(sprtVar);
		}catch(Exception e){
			MessageLogger.log(this,"balance field error:"+e.getMessage(),MessageLogger.LEVEL_ERROR);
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
