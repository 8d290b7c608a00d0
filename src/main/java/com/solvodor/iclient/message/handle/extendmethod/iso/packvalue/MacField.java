/*
 * Produces the MAC field of an outgoing message. It asks the "PinPad" device, through the adapter,
 * to run GenerateMAC over the data given to setMacData. setHandler and setMacData must both be
 * called before done, because done uses adapter and macData directly. On success, the MAC text is
 * read back from the shared variable pool under app.mac and returned as bytes. A nonzero call
 * status, a retcode other than "0" or a DeviceException yields null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * mac域扩展包
 */
public class MacField implements PackFunctionInterface {
	//mac数据
	private byte[] macData=null;
	
	//设备适配器对象
	private LAAdapter adapter=null;

	@Override
	public byte[] done(byte[] param) {
		String mac="";
		SeprateVar reqParam=new SeprateVar();
		SeprateVar resParam=new SeprateVar();

		// 调用密码键盘生成MAC
		reqParam.setField("KeyName","MacKey")
				.setField("Algorithm","MAC")
				.setField("PadChar","0")
				.setField("IVValue","")
				.setField("IVKeyName","")
				.setField("Value",new String(macData));
		try{
			if(adapter.syncDoFunc("PinPad","GenerateMAC",reqParam,resParam)!=0){
				return null;
			}
			// Both the call's return value and the retcode field must show success before the pool
			// value is read.
			if(!resParam.getField("retcode").equals("0")){
				return null;
			}
			mac=new Variable().getVariable("app.mac");
		}catch(DeviceException e){
			MessageLogger.log(this,"mac field error:"+e.getMessage(),MessageLogger.LEVEL_ERROR);
			return null;
		}
		
		return mac.getBytes();
	}
	

	@Override
	public void setFields(String[] fields) {
	}

	@Override
	public void setHandler(LAAdapter handler) {
		adapter=handler;
	}

	@Override
	public void setMessage(byte[] message) {
	}

	@Override
	public void setMacData(byte[] macData) {
		System.out.println(new String(macData));
		this.macData=macData;
	}
}
