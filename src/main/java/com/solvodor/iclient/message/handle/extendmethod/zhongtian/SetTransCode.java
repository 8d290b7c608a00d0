/*
 * Stores the name:value pairs given through setParam in the variable pool before packing. done
 * returns 0 once setVars completes and 1 if building or storing the SeprateVar throws, so setParam
 * must be called first.
 */
package com.solvodor.iclient.message.handle.extendmethod.zhongtian;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforePackFunctionInterface;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class SetTransCode implements BeforePackFunctionInterface{
	String param=null;

	@Override
	public int done() {
		Variable variable = new Variable();
		SeprateVar var;
		try {
			var = new SeprateVar(param);
			variable.setVars(var);
			return 0;
		} catch (DeviceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	@Override
	public void setHandler(LAAdapter adapter) {
		
	}

	@Override
	public void setParam(String value) {
		param=value;
	}
}
