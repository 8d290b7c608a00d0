/*
 * Checks an inbound packet before it is unpacked. The four-digit length at the start must equal
 * the byte count after the five-byte header, and a MAC computed on the PinPad device must match
 * the 16 characters near the end. On success the untouched input is returned; each failure path
 * returns null. setHandler must come first, because the device call goes through adapter.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforeUnPackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class CheckPackLengthAndMac implements BeforeUnPackFunctionInterface {
	LAAdapter adapter=null;
	@Override
	public byte[] done(byte[] value) {
		byte[] recv=null;
		// 17 bytes is the least that keeps the MAC slice at value.length-17 from starting below
		// zero.
		if(value==null||value.length<17){
			return recv;
		}
		byte[] lenByte=new byte[4];
		System.arraycopy(value,0,lenByte,0,4);
		// The byte at index 4 is skipped. For example, "0030_" followed by 30 bytes passes the
		// length check with packLen 30.
		byte[] temp=new byte[value.length-5];
		System.arraycopy(value,5,temp,0,temp.length);
		
		int packLen;
		try {
			packLen=Integer.parseInt(new String(lenByte));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return recv;
		}
		if(packLen==temp.length){
			//报文长度校验通过，获取mac字段校验
			byte[] macBs=new byte[16];
			// The 16 MAC characters end one byte before the last byte of the packet.
			System.arraycopy(value,value.length-17,macBs,0,16);
			
			// 去掉报文中的'_'字符
			byte underscore=Byte.decode("0X5F");
			byte[] stripped=new byte[temp.length];
			int strippedLength=0;
			for(int i=0;i<temp.length;i++){
				if(temp[i]!=underscore){
					stripped[strippedLength]=temp[i];
					strippedLength++;
				}
			}

			// Without this check, strippedLength-16 would be negative and the array allocation would
			// throw.
			if(strippedLength<16){
				return recv;
			}
			// The MAC input is the stripped body without its last 16 bytes.
			temp=new byte[strippedLength-16];
			System.arraycopy(stripped,0,temp,0,strippedLength-16);
			
			SeprateVar input=new SeprateVar();
			SeprateVar out=new SeprateVar();
			input.setField("KeyName","MacKey");
			input.setField("Algorithm","MAC");
			input.setField("PadChar","0");
			input.setField("IVValue","0000000000000000");
			input.setField("IVKeyName","");
			input.setField("Value",new String(temp));
			
			try {
				adapter.syncDoFunc("PinPad","GenerateMAC",input,out );
				if(out.getField("retcode").equals("0")){
					Variable variable=new Variable();
					String mac=variable.getVariable("app.mac");
					
					byte[] macChar=bytesToHex(mac.getBytes()).getBytes();
					// The MAC read back from app.mac is hex-encoded before the comparison, so each
					// of its bytes becomes two uppercase characters.
					if(new String(macChar).equals(new String(macBs))){
						recv=value;
					}
				}
				return recv;
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return recv;
	}
	@Override
	public void setHandler(LAAdapter adapter) {
		this.adapter=adapter;
	}
	private String bytesToHex(byte[] b){  //字节数组转十六进制字符串
		StringBuffer sb = new StringBuffer(b.length);
		for(int i = 0; i < b.length; i++){
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() < 2) 
				sb.append(0);
			sb.append(hex.toUpperCase());       
		}
		return sb.toString();
	} 
}
