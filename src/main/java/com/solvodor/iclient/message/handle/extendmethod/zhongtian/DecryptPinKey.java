/*
 * Reads const.master_key from the pool, copies its first 64 bytes into leftKey and the next 64
 * into rightKey, and then returns null. The key string must be at least 128 bytes long, or
 * arraycopy throws IndexOutOfBoundsException.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;

public class DecryptPinKey implements UnPackFunctionInterface {
	LAAdapter adapter=null;
	@Override
	public byte[] done(byte[] value) {
		Variable var=new Variable();
		String masterKey=var.getVariable("const.master_key");

		byte[] leftKey=new byte[16*4];
		byte[] rightKey=new byte[16*4];
		byte[] masterKeyByte=masterKey.getBytes();
		System.arraycopy(masterKeyByte,0,leftKey,0,leftKey.length);
		System.arraycopy(masterKeyByte,16*4,rightKey,0,leftKey.length);
		return null;
	}

	@Override
	public void setHandler(LAAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public void setAppPath(String value) {
		
	}
	@Override
	public void setParam(String value) {
		
	}
}
