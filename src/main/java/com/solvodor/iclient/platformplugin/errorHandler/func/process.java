/*
 * Translates an error code into a return code through the shared ErrorHandler.handler set by the
 * init function, and replies with retcode and severity 0. A missing or blank code gets severity 4
 * with no fields, and any exception gets retcode 1 with severity 3. done is synchronized, so calls
 * on one instance run one at a time.
 */
package com.solvodor.iclient.platformplugin.errorHandler.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.errorHandler.ErrorHandler;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class process extends IclientPlugInFunc {
	public process() {
		super();
	}

	public String getName() {
		return "process";
	}
	
	/**
	 * Resolves the name that followed '$': null gives "", and with no bound dialog handle the name
	 * is returned as is. An unknown variable also falls back to the name, so "$acct" with no
	 * variable acct becomes "acct".
	 */
	private String resolveVariable(String rawName){
		if (rawName==null) return "";
		if (lap == null) return rawName;
		String varName = "";
		Variable  variable = new Variable();
		String value = variable.getVariable(rawName);
		if (value!=null){
			varName=value;
		}else{
			varName=rawName;
		}
		return varName;
	}
	
	
	/**
	 * @see com.solvodor.iclient.plugininterface.IclientPlugInFunc#done(int,
	 *      com.solvodor.iclient.util.SeprateVar)
	 */
	synchronized public void done(int dialogID, SeprateVar var) {
		SeprateVar sendVar = new SeprateVar();
		int severity = 0;
		if (lap != null) {
			try {
				String errorCode = var.getField("errorcode");
				if (errorCode == null) {
					lap.sendResponse(dialogID, sendVar, 4);
					return;
				}
				// Trimming first means an all-space code is rejected as blank.
				errorCode = errorCode.trim();
				if (errorCode.length()>0){
					if (errorCode.charAt(0)=='$'){
						errorCode=resolveVariable(errorCode.substring(1));
					}
				}else{
					lap.sendResponse(dialogID, sendVar, 4);
					return;
				}
				Logger.debug("iclient.errorhandler","process code:["+errorCode+"]");
				String retcode = ErrorHandler.handler.process(errorCode);
				sendVar.setField("retcode", retcode);
				Logger.debug("iclient.errorhandler","process ret ["+retcode+"]");
				lap.sendResponse(dialogID, sendVar, severity);
			} catch (Exception e) {
				try {
					severity = 3;
					sendVar.setField("retcode","1");
					lap.sendResponse(dialogID, sendVar, severity);
					Logger.debug("iclient.errorhandler","errorHandler  error:"+e);
				} catch (Exception ex) {
				}
			}
		}
	}

}
