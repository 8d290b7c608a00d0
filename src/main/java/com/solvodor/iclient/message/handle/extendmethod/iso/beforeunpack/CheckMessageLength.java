package com.solvodor.iclient.message.handle.extendmethod.iso.beforeunpack;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforeUnPackFunctionInterface;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * Removes the four-byte length prefix and returns only the body. The prefix is copied out but
 * never checked.
 */
public class CheckMessageLength implements BeforeUnPackFunctionInterface {

	public byte[] done(byte[] message) {
		byte[] messageLength = new byte[4];
		// A message shorter than four bytes throws here.
		byte[] newMesssage = new byte[message.length-4];
		System.arraycopy(message, 0, messageLength, 0, 4);
		System.arraycopy(message, 4, newMesssage, 0, newMesssage.length);
		return newMesssage;
	}

	public void setHandler(LAAdapter adapter) {
	}
	
}
