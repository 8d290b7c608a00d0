/*
 * Computes the MAC field for an outbound packet on the PinPad device. setMessage must supply the
 * packet and setHandler the adapter before done runs. done removes each '_' byte and sends the
 * rest with MacKey, a zero IV and '0' padding. On retcode "0" it reads app.mac back from the pool
 * and returns it hex-encoded. A DeviceException or any other retcode gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class GenerateMAC implements PackFunctionInterface {
	LAAdapter adapter=null;
	byte[] message=null;

	@Override
	public byte[] done(byte[] value) {
		byte[] mac=null;
		
		// 去掉报文中的'_'字符
		byte underscore=Byte.decode("0X5F");
		byte[] stripped=new byte[message.length];
		int strippedLength=0;
		for(int i=0;i<message.length;i++){
			if(message[i]!=underscore){
				stripped[strippedLength]=message[i];
				strippedLength++;
			}
		}
		
		// message is replaced by its stripped copy, so a later done call works on bytes that are
		// already stripped.
		message=new byte[strippedLength];
		System.arraycopy(stripped,0,message,0,strippedLength);

		
		SeprateVar input=new SeprateVar();
		SeprateVar out=new SeprateVar();
		input.setField("KeyName","MacKey");
		input.setField("Algorithm","MAC");
		input.setField("PadChar","0");
		input.setField("IVValue","0000000000000000");
		input.setField("IVKeyName","");
		input.setField("Value",new String(message));
		
		try {
			adapter.syncDoFunc("PinPad","GenerateMAC",input,out );
			if(out.getField("retcode").equals("0")){
				Variable variable=new Variable();
				String appMac=variable.getVariable("app.mac");
				
				// Each byte of app.mac becomes two uppercase hex digits, so "AB" becomes "4142".
				mac=bytesToHex(appMac.getBytes()).getBytes();
			}
			return mac;
		} catch (DeviceException e) {
			e.printStackTrace();
		}	
		return mac;
	}

	@Override
	public void setHandler(LAAdapter adapter) {
		this.adapter=adapter;
	}
	
	@Override
	public void setMessage(byte[] data) {
		message=data;
	}
	
	private String bytesToHex(byte[] b){  //字节数组转十六进制字符串
		StringBuffer sb = new StringBuffer(b.length);
		for(int i = 0; i < b.length; i++){
			// Masking with 0xFF turns negative bytes into 0-255, so 0x0A gives "0A" after padding
			// and -1 gives "FF".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() < 2) 
				sb.append(0);
			sb.append(hex.toUpperCase());       
		}
		return sb.toString();
	} 

	@Override
	public void setFields(String[] fields) {
	}

	@Override
	public void setMacData(byte[] data) {
	}
}
