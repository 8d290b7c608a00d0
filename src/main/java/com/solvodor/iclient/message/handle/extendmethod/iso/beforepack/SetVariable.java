/*
 * Chooses one processing code from a comma-separated candidate list, based on the shared card type
 * variable. It then hands the parameter's name:value pairs, with the chosen code in place, to
 * Variable.setVars. setParam must come before done, which returns 0 on success and 1 when anything
 * throws.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.beforepack;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforePackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 
 * 根据环境变量idc.card_type从app.process_code的候选值中选择处理码
 *
 */
public class SetVariable implements BeforePackFunctionInterface {

	private String param = null;
	
	public int done() {
		int ret = 1;
		try {
			Variable var = new Variable();
			SeprateVar vars = new SeprateVar(param);
			String codes = vars.getField("app.process_code");
			if(codes != null){
				// Candidates are picked by position: index 0 for card type MC, index 2 for IC and
				// index 1 for any other type, so "A,B,C" with IC gives "C". With too few
				// candidates the lookup throws, done returns 1 and setVars is skipped.
				String v[] = codes.split(",");
				String type = var.getVariable("idc.card_type");
				if(type.equals("MC")){
					vars.setField("app.process_code", v[0]);
				}else if(type.equals("IC")){
					vars.setField("app.process_code", v[2]);
				}else{
					vars.setField("app.process_code", v[1]);
				}
			}
			var.setVars(vars);
			ret = 0;
		} catch (DeviceException e) {
			MessageLogger.log(this, "set variable error:"+e.getMessage(), MessageLogger.LEVEL_ERROR);
		} catch (Exception e) {
			MessageLogger.log(this, "set variable error:"+e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		return ret;
	}

	public void setHandler(LAAdapter adapter) {
		
	}

	public void setParam(String param) {
		this.param = param;
	}
	
	

}
