/*
 * Runs a script, or a same-named compiled class, from the client's script directory for a plug-in
 * call and answers through lap.sendResponse. The file name comes from the env field "filename".
 * The call code is 2 when that name is empty or resolves outside the script directory, 3 when an
 * exception is thrown, and 0 otherwise. The "retcode" field of the response is "1" on failure;
 * after a run it is whatever the script left in out, or "1" if that is empty.
 */
package com.solvodor.iclient.platformplugin.rhino.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.nodecontrol.module.NodeParamConstants;
import com.solvodor.iclient.platformplugin.rhino.module.RhinoPlugInFactory;
import com.solvodor.iclient.platformplugin.rhino.module.ClassAndScriptRunner;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

import java.io.File;
import java.io.IOException;

public class RhinoPlugInFunc extends IclientPlugInFunc {

	ClassAndScriptRunner scriptRunner = null;
	String scriptDir = "";
	
	public RhinoPlugInFunc() {
		scriptRunner = new ClassAndScriptRunner();

		// The same directory serves as the runner's class path, the base for file lookups and the
		// boundary used by isInScriptDir.
		scriptDir = IclientProperty.getProperty("iClient") + "script/";

		scriptRunner.setClassPath(scriptDir);
	}

	/*
	 * 通过JS的方式处理插件调用
	 */
	public void done(int id, SeprateVar env) {
		
		int iRet = 0;
		String sFName = null;
		SeprateVar out = new SeprateVar();

		// Called with lap, env and out before the script runs, so out is the object the script's
		// results are read back from.
		RhinoPlugInFactory.newInstance(lap, env, out);
		
		try {

			if (env.getField("filename") == null
					|| env.getField("filename").equals("")) {
				Logger
						.error("iclient.rhino",
								"PlugInFunc(RhinoPlugInFunc)调用脚本处理时参数不匹配："
										+ "filename = "
										+ env.getField("filename"));

				iRet = 2;

				out.setField(NodeParamConstants.STEP_PARAMETER_RETCODE, "1");
				lap.sendResponse(id, out, iRet);

				return;
			}
			String sFilename = env.getField("filename");
			try {
				// For "calc.js" this gives "calc". A name without a dot makes indexOf return -1
				// and substring throw; the empty catch then leaves sFName null and the class check
				// is skipped.
				sFName = sFilename.substring(0, sFilename.indexOf('.'));
			} catch (Exception ex) {
			}
			// 存在同名的class文件时优先执行
			if (sFName != null) {
				if (new File(scriptDir + sFName + ".class").exists()) {
					sFilename = sFName + ".class";
				}
			}
			if (!isInScriptDir(scriptDir + sFilename)) {
				Logger
						.error("iclient.rhino",
								"PlugInFunc(RhinoPlugInFunc)调用脚本处理时参数不匹配："
										+ "filename = "
										+ env.getField("filename"));

				iRet = 2;

				out.setField(NodeParamConstants.STEP_PARAMETER_RETCODE, "1");
				lap.sendResponse(id, out, iRet);

				return;
			}
			scriptRunner.execute(scriptDir + sFilename);

			String sResult = null;

			try {
				sResult = out.getField(NodeParamConstants.STEP_PARAMETER_RETCODE);
			} catch (Exception ex) {
			}

			// An empty retcode is treated the same as a missing one, so it falls back to "1"
			// below.
			if (sResult != null && sResult.length() <= 0) {
				sResult = null;
			}

			if (sResult == null) {
				sResult = "1";
				Logger
						.info("iclient.rhino",
								"PlugInFunc(RhinoPlugInFunc)不能得到retcode强制设为 1");
			}

			out.setField(NodeParamConstants.STEP_PARAMETER_RETCODE, sResult);
			Logger.info("iclient.rhino",
					"PlugInFunc(RhinoPlugInFunc)调用成功:resualt = " + sResult);
			lap.sendResponse(id, out, iRet);

			return;
		} catch (Exception ex) {
			Logger
					.error("iclient.rhino",
							"PlugInFunc(RhinoPlugInFunc)调用脚本处理出现错误："
									+ ex.toString());

			// Any exception thrown inside the outer try, including one from the script run, lands
			// here and is answered by the guarded sendResponse below.
			iRet = 3;

			out.setField(NodeParamConstants.STEP_PARAMETER_RETCODE, "1");
		}

		try {
			lap.sendResponse(id, out, iRet);
		} catch (Exception ex1) {
			Logger.error("iclient.rhino",
					"IclientPlugInFunc中lap.sendResponse(id,out,ret)错误："
							+ ex1.toString());
		}

	}

	public String getName() {
		return "runscript";
	}

	private boolean isInScriptDir(String path) throws IOException {
		String base = new File(scriptDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The separator is appended so that a sibling such as /app/script2/x does not pass for the
		// base /app/script. A name like "../x.js" resolves outside the base and fails the check.
		return target.startsWith(base.endsWith(File.separator) ? base
				: base + File.separator);
	}

}
