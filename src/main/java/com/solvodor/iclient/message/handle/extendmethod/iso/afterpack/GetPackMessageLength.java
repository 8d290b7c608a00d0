/*
 * Frames a packed message by putting its byte length in front as four ASCII decimal digits, padded
 * on the left with '0'. setMessage must be called before done, because done reads that stored
 * array; setHandler does nothing.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.afterpack;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.AfterPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;

public class GetPackMessageLength implements AfterPackFunctionInterface{

	private byte[] message = null;
	
	/**
	 * lastFieldID is not used. A 123-byte message comes back as "0123" followed by the same 123
	 * bytes. A message of 10000 bytes or more, or no message at all, throws inside the try; the
	 * exception is logged and null is returned.
	 */
	public byte[] done(String lastFieldID) {
		try{
			byte[] lengthDigits = (message.length+"").getBytes();
			byte[] zeroPadding = new byte[4-lengthDigits.length];
			for(int i=0;i<4-lengthDigits.length;i++){
			   zeroPadding[i] = '0';	
			}
			byte[] framedMessage = new byte[message.length+4];
			System.arraycopy(zeroPadding, 0, framedMessage, 0, zeroPadding.length);
			System.arraycopy(lengthDigits, 0, framedMessage, zeroPadding.length, lengthDigits.length);
			System.arraycopy(message, 0, framedMessage, zeroPadding.length+lengthDigits.length, message.length);
			return framedMessage;
		}catch(Exception e){
			MessageLogger.log(this, "get pack message length error:"+e.getMessage(), MessageLogger.LEVEL_ERROR);
			return null;
		}
	}

	/**
	 * 设置消息数据
	 * @param message	消息数据
	 */
	public void setMessage(byte[] message) {
		this.message = message;
	}

	/**
	 * 设置当前运行业务的业务处理器
	 * @param adapter	业务处理器
	 */
	public void setHandler(LAAdapter adapter) {
		
	}
}
