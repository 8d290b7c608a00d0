/*
 * Builds the 64-bit primary bitmap of an ISO 8583 message from the field list given to setFields,
 * which must be called before done. Each entry's field number becomes a set bit. The bits are
 * written as 64 binary characters, grouped into 16 hex digits and passed to
 * CodeConverter.hexStringToByte. Any exception, including the one a null field list causes, is
 * logged and yields null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;

import java.util.BitSet;
import java.util.regex.Pattern;

/**
 * 64域bit矩阵扩展包
 */

public class MainBitMap64 implements PackFunctionInterface {
	//参与打包的域数组
	private String[] pfields=null;

	@Override
	public byte[] done(byte[] param) { 
		BitSet bitSet=new BitSet(65);
		
		try{
			for(int i=0;i<pfields.length;i++){
				String ordinal=pfields[i];				
		    	// An entry like "35-suffix" contributes only the number before the dash; entries
		    	// that are not all digits are skipped.
		    	int dash=ordinal.indexOf("-");
		    	if(dash!=-1){
		    		ordinal=ordinal.substring(0,dash);
		    	}
		    	
		    	if(Pattern.matches("^\\d+$",ordinal)){
		    		bitSet.set(Integer.parseInt(ordinal));
		    	}
			}
			
			StringBuffer binary=new StringBuffer();
	    	// Bit 0 is never emitted, and numbers above 64 are set but ignored, so position i of
	    	// the string is field i; for example, fields 2 and 3 give "0110" followed by zeros,
	    	// which is hex "6000000000000000".
	    	for(int i=1;i<=64;i++){
	    		if(bitSet.get(i)){
	    			binary.append(1);
	    		}else{
	    			binary.append(0);
	    		}
	    	}
	    	
	    	StringBuffer hex=new StringBuffer();
	    	int start=0;
	    	int digitBits=4;
	    	for(int i=0;i<binary.length()/4;i++){
	    		hex.append(Integer.toHexString(Integer.parseInt(binary.substring(start,start+digitBits),2)));
	    		start=start+digitBits;
	    	}
	    	
	    	return CodeConverter.hexStringToByte(hex.toString());
	    	
		}catch(Exception e){
			MessageLogger.log(this,"main bit map error:"+e.getMessage(),MessageLogger.LEVEL_ERROR);
			return null;
		}
	}
	
	
	@Override
	public void setHandler(LAAdapter handler) {	
	}

	@Override
	public void setMessage(byte[] message) {
	}


	@Override
	public void setFields(String[] fields) {
		pfields=fields;
	}
	

	@Override
	public void setMacData(byte[] macData) {
	}
}
