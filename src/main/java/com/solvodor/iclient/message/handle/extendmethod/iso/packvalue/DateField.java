/*
 * Formats the current time with a SimpleDateFormat pattern, taken literally or from a $-prefixed
 * shared variable, and returns the text as bytes. When VarName is given, the same text is also
 * written to that shared variable so that later steps can reuse the identical value.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * ISO8583时间还有日期域
 *
 */
public class DateField implements PackFunctionInterface {

	public byte[] done(byte[] param) {
		byte[] valb = null;
		Variable var = new Variable();
		SeprateVar vars = null;
		try{
			vars = new SeprateVar(new String(param));
		}catch(Exception e){
			MessageLogger.log(this, "input param invalid...", MessageLogger.LEVEL_ERROR);
			return valb;
		}
		String pattern = vars.getField("Pattern"); //可能为固定值或变量
		String varName = vars.getField("VarName");
		// Only Pattern is required; VarName may be absent or empty.
		if(pattern == null || pattern.equals("")){
			MessageLogger.log(this,"input param "+"'Pattern' 'Length' invalid...", MessageLogger.LEVEL_ERROR);
 			return valb;
		}
		
		if(pattern.startsWith("$")){
			pattern = var.getVariable(pattern.substring(1, pattern.length()));
		}
		
		Date nowDate = new Date();
		// A pattern that SimpleDateFormat rejects throws IllegalArgumentException out of done. An
		// empty resolved pattern gives empty output.
		SimpleDateFormat sdfFormat = new SimpleDateFormat(pattern);
		String date = sdfFormat.format(nowDate);
		valb = date.getBytes();
		
		if(!(varName == null || varName.equals(""))){
			try {
				// VarName is used as the variable name without $ resolution and is stored as a
				// name:value pair. A failure here is logged, but the formatted bytes are still
				// returned.
				var.setVars(new SeprateVar(varName + ":" + date));
			} catch (Exception e) {
				MessageLogger.log(this, "date field error:"+e.getMessage(), MessageLogger.LEVEL_ERROR);
				e.printStackTrace();
			}
		}

		return valb;
	}

	public void setHandler(LAAdapter adapter) {
		
	}

	public void setMessage(byte[] message) {
		
	}

	public void setMacData(byte[] macData) {
		
	}

	public void setFields(String[] fields) {
		
	}

	public void setMessageInfo(String[] messageInfo) {
		
	}
}
