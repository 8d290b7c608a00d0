/*
 * Builds the second bitmap, covering fields 65 to 128, from the field list passed to setFields,
 * which must be called before done. The number in each entry sets its bit, and the 64 bits become
 * 16 hex digits, then 8 bytes through CodeConverter.hexStringToByte. Any exception, such as no
 * list being set, is logged and gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;

import java.util.BitSet;
import java.util.regex.Pattern;

public class ExtendBitMap64 implements PackFunctionInterface {

	private String fields[] = null;
	
	public byte[] done(byte[] param) {
		BitSet bitSet=new BitSet(129); 
		
		try{
			for(int i=0;i<fields.length;i++){
				String field = fields[i];
				// Only the part before the first '-' is kept, so "70-0200" becomes 70. Entries
				// that are not all digits are skipped.
				int index = field.indexOf("-");
				if(index!=-1){
					field = field.substring(0, index);
				}
				if(Pattern.matches("^\\d+$", field)){
					bitSet.set(Integer.parseInt(field));
				}
			}
			StringBuffer binaryBitMap = new StringBuffer();
			// Field 65 is the leftmost bit, so fields 65 and 70 give binary 10000100 and the hex
			// output begins "84". Numbers outside 65 to 128 have no effect.
			for(int i=65;i<=128;i++){
				if(bitSet.get(i)){
					binaryBitMap.append(1);
				}else{
					binaryBitMap.append(0);
				}
			}
			StringBuffer hexBitMap = new StringBuffer();
			int beginIndex = 0;
			int digitBits = 4;
			for(int i=0;i<binaryBitMap.length()/4;i++){
				hexBitMap.append(Integer.toHexString(Integer.parseInt(binaryBitMap.substring(beginIndex, beginIndex+digitBits),2)));
				beginIndex += digitBits;
			}
			return CodeConverter.hexStringToByte(hexBitMap.toString());
		}catch(Exception e){
			MessageLogger.log(this, "extend bit map error:"+e.getMessage(), MessageLogger.LEVEL_ERROR);
			return null;
		}
	}

	public void setHandler(LAAdapter adapter) {
		
	}

	public void setMessage(byte[] message) {
		
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}
	
	public void setMacData(byte[] macData) {

		
	}
}
