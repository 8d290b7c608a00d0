/*
 * Parses a response-message field whose first three bytes are an ASCII decimal length, stores the
 * text after them in the variable pool, and returns the bytes that follow so the caller can go on
 * to the next field. If the text contains '~', it is split into app.info (before) and app.info_en
 * (after); otherwise it all goes into app.info. Bad input is logged and gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 解析响应信息域，将中英文信息放入变量池
 */
public class ResponseMessage implements UnPackFunctionInterface {
	/** 应用变量调用 */
	private Variable variables = new Variable();

	public ResponseMessage(){
		super();
	}

	@Override
	public byte[] done(byte[] body) {
		if (body == null || body.length < 3) {
			MessageLogger.log(this, "response message error: message too short", MessageLogger.LEVEL_ERROR);
			return null;
		}
		byte[] lenField = new byte[3];
		System.arraycopy(body, 0, lenField, 0, 3);
		int textLength;
		try {
			textLength = Integer.parseInt(new String(lenField));
		} catch (NumberFormatException e) {
			MessageLogger.log(this, "response message error:" + e.getMessage(),
					MessageLogger.LEVEL_ERROR);
			return null;
		}
		// The declared length must fit in the bytes after the prefix, or the size of rest would go
		// negative. Example: "005OK~okXYZ" gives textLength 5, text "OK~ok" and a 3-byte rest
		// "XYZ".
		if (textLength < 0 || textLength > body.length - 3) {
			MessageLogger.log(this, "response message error: invalid length "
					+ textLength, MessageLogger.LEVEL_ERROR);
			return null;
		}
		byte[] rest = new byte[body.length - (textLength + 3)];
		System.arraycopy(body, 3 + textLength, rest, 0, rest.length);
		byte[] textBytes = new byte[textLength];
		System.arraycopy(body, 3, textBytes, 0, textLength);
		String text = new String(textBytes);
		// Only the first '~' splits, so "A~B~C" stores "A" and "B~C".
		int index = text.indexOf("~");
		try {
			if (index != -1) {
				variables.setVars(new SeprateVar("app.info:"
						+ text.substring(0, index) + "|"
						+ "app.info_en:" + text.substring(index + 1)));
			} else {
				variables.setVars(new SeprateVar("app.info:" + text));
			}
		} catch (Exception e) {
			MessageLogger.log(this, "response message error:" + e.getMessage(),
					MessageLogger.LEVEL_ERROR);
		}

		return rest;
	}

	@Override
	public void setAppPath(String value) {
	}

	@Override
	public void setHandler(LAAdapter adapter) {
	}

	@Override
	public void setParam(String value) {
	}

}
