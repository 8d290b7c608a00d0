/*
 * Takes an issuer-script field that starts with a three-digit ASCII length, stores its text in the
 * pool as app.icc_issuer_script and returns the bytes after it. Null or empty input gives an empty
 * array. A length that fails to parse or does not fit is logged and gives null.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 解析发卡行脚本域，将脚本放入变量池
 */
public class ScriptField implements UnPackFunctionInterface {
	/** 应用变量调用 */
	private Variable variables = new Variable();

	public ScriptField(){
		super();
	}

	public byte[] done(byte[] body) {
		if(body==null||body.length==0){
			return new byte[0];
		}
		byte[] ret = null;
		try {
			byte[] varLenBs = new byte[3];
			System.arraycopy(body, 0, varLenBs, 0, 3);
			int varLen = Integer.parseInt(new String(varLenBs));

			// Example: "004ABCDrest" gives varLen 4, stores script "ABCD" and returns "rest". A
			// length larger than the remaining bytes makes this size negative and goes to the
			// catch.
			ret = new byte[body.length - (3 + varLen)];
			System.arraycopy(body, 3 + varLen, ret, 0, ret.length);

			byte[] varBs = new byte[varLen];
			System.arraycopy(body, 3, varBs, 0, varLen);
			
			String script = new String(varBs);
			variables.setVars(new SeprateVar("app.icc_issuer_script:" + script));
		} catch (Exception e) {
			MessageLogger.log(this, "parser script field error! "
					+ e.getMessage(), MessageLogger.LEVEL_ERROR);
		}

		return ret;
	}

	@Override
	public void setHandler(LAAdapter adapter) {
	}

	@Override
	public void setAppPath(String value) {
	}

	@Override
	public void setParam(String value) {
	}
	
	/**
	 * Runs done on a sample body and prints the pooled script between '+' marks, so empty or
	 * padded values stand out.
	 */
	public static void main(String[] args){
		ScriptField sf = new ScriptField();
		sf.done("000,72289F1804112233448609DCA2000004AABBCCDD8609DCA8000004AABBCCDD8609DCA6000004AABBCCDD".getBytes());
		Variable var = new Variable();
		System.out.println("+" + var.getVariable("app.icc_issuer_script") + "+");
		System.out.println();
	}
}
