/*
 * Lists the fields that a received message carries, read from its bitmap, as a comma-separated
 * string of entries such as "3-XXXX-YYYYYY". The middle part is the four characters at offset 6,
 * and the last part is six characters found after the bitmap. done stores the transaction code in
 * a field before getFields reads it, so that order must hold.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.beforeunpack;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforeUnPackFunctionInterface;
import com.solvodor.iclient.plugininterface.LAAdapter;

public class GetFieldsId implements BeforeUnPackFunctionInterface {

	private String transCode = "";
	
	public byte[] done(byte[] message) {
		String fields = "";
		byte[] transCodeBytes = new byte[4];
		System.arraycopy(message, 6, transCodeBytes, 0, 4);//获取交易的交易代码即字符(6-10)
		transCode = new String(transCodeBytes);
		fields = getFields(message);
		return fields.getBytes();
	}

	public void setHandler(LAAdapter adapter) {
	}
	
	/**
	 * 
	 * 获取域列表
	 *
	 */
	private String getFields(byte[] message){
		String fields = "";
		byte[] bitMap = null;
		String bitMapStr = "",appendix="";
		byte[] firstByte = new byte[1];
		// The bitmap starts at offset 10. If the first character of the first byte's binary string
		// is '1', 16 bytes are read; otherwise 8 bytes are read.
		System.arraycopy(message, 10, firstByte, 0, 1);
		if(hasSecondBitMap(firstByte)){//有2个位图
			bitMap = new byte[16];
			System.arraycopy(message, 10, bitMap, 0, 16);
			byte[] nLen = new byte[2];
			System.arraycopy(message, 0, nLen, 0, 2);
			// The first two bytes are read as a decimal count m, and the six appendix bytes start
			// at 10 + bitmap length + m + 2. For example, an 8-byte bitmap with m = 12 reads bytes
			// 32 to 37.
			int m = Integer.parseInt(new String(nLen));
			byte[] ap = new byte[2+4];
			System.arraycopy(message, 16+10+m+2, ap, 0, 2+4);
			appendix = new String(ap);
		}else{
			bitMap = new byte[8];
			System.arraycopy(message, 10, bitMap, 0, 8);
			byte[] nLen = new byte[2];
			System.arraycopy(message, 0, nLen, 0, 2);
			int m = Integer.parseInt(new String(nLen));
			byte[] ap = new byte[2+4];
			System.arraycopy(message, 8+10+m+2, ap, 0, 2+4);
			appendix = new String(ap);
		}
		bitMapStr = CodeConverter.bytes2BinaryStr(bitMap);
		// A field number is its bit position plus one, so a binary string starting 0111 lists
		// fields 2, 3 and 4. The bit that flags a second bitmap appears as field 1.
		for(int i=0;i<bitMapStr.length();i++){
			if(bitMapStr.charAt(i)=='1'){
				if(appendix.equals("")){
					fields += (i+1)+"-"+this.transCode+",";
				}else{
					
					fields += (i+1)+"-"+this.transCode+"-"+appendix+",";
				}
			}
		}
		
		// Drops the trailing comma; this assumes at least one bit is set.
		return fields.substring(0, fields.length()-1);
	}
	
	/**
	 * 
	 * 判断是否存在第二个位图
	 *
	 */
	private boolean hasSecondBitMap(byte[] bitMap){
		boolean has = false;
		String binaryStr = CodeConverter.bytes2BinaryStr(bitMap);
		char c = binaryStr.charAt(0);
		if(c=='1'){
			has = true;
		}else{
			has = false;
		}
		return has;
	}
	
}
