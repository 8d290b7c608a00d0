/*
 * Puts a five-byte header in front of a packed message: the message length minus one in decimal,
 * then '_', left-padded with '0'. Example: 120 bytes give "119_", padded to "0119_", so 125 bytes
 * are sent. setMessage must come first; any exception gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.AfterPackFunctionInterface;
import com.solvodor.iclient.plugininterface.LAAdapter;

public class GetSendPackLength implements AfterPackFunctionInterface{
	private byte[] message=null;
	@Override
	public byte[] done(String value) {
		try {
			// 5字节长度头：左补'0'，长度值后跟'_'
			byte[] lenbyte=(message.length-1+"_").getBytes();
			// A length value of 10000 or more gives six header characters, so this size goes
			// negative and done returns null.
			byte[] pre=new byte[5-(lenbyte.length)];
			for(int i=0;i<5-(lenbyte.length);i++){
				pre[i]='0';				
			}
			byte[] realSend=new byte[message.length+5];
			System.arraycopy(pre,0,realSend,0,pre.length);
			System.arraycopy(lenbyte,0,realSend,pre.length,lenbyte.length);
			System.arraycopy(message,0,realSend,pre.length+lenbyte.length,message.length);
			return realSend;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public void setHandler(LAAdapter adapter) {
	}
	@Override
	public void setMessage(byte[] byts) {
		message=byts;
	}
}
