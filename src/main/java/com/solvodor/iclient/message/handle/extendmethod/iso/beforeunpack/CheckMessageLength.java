package com.solvodor.iclient.message.handle.extendmethod.iso.beforeunpack;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforeUnPackFunctionInterface;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * Removes the four-byte length prefix and returns only the body. The prefix is not checked.
 */
public class CheckMessageLength implements BeforeUnPackFunctionInterface {

	public byte[] done(byte[] message) {
		// A message shorter than four bytes throws here.
		byte[] body = new byte[message.length-4];
		System.arraycopy(message, 4, body, 0, body.length);
		return body;
	}

	public void setHandler(LAAdapter adapter) {
	}
	
}
