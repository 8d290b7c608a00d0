/*
 * Helper for a screen function plug-in that holds one LAAdapter and request ID, reads and writes a
 * Variable store, fills tt tags in text with stored values, and sends a retcode back through the
 * adapter. A caller builds it with a non-null adapter and may save variables or expand text with
 * insertParamValue, which reads through getVarFromGather. It finishes with a returnPlugInExit
 * overload, which skips the response when the code equals ScreenConstants.RET_CANCEL.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

/**
 * 屏幕显示模块FuncPlugIn逻辑处理工具类
 */
public class BrowserFuncPlugIn {
	/**
	 * 画面Laap接口
	 */
	private LAAdapter adapter = null;
	/**
	 * 申请ID
	 */
	private int requestId ;
	
	/**
	 * Value store that getVarFromGather reads and both save methods write; the constructor makes a
	 * new one for each instance.
	 */
	Variable variables = null;
	/**
	 * 构造函数，实例化Laap通过传入的参数<br/>
	 * lap->Laap<br/>
	 * ID->申请ID<br/>
	 * @param ID
	 */
	public BrowserFuncPlugIn(LAAdapter lap, int ID) throws DeviceException {
		// A null adapter is refused here, so returnPlugInExit can call sendResponse without
		// checking it.
		if (lap == null) {
			throw new DeviceException("lap is null...");
		}
		this.adapter = lap;
		this.requestId = ID;
		
		variables = new Variable();
	}

	/**
	 * 获得变量的值 如果该变量以$开头时，则返回其值，否则只返回字面意思
	 * 
	 * @param varname
	 * @return
	 */
	public String getVarFromGather(String varname) {
		String retVarname = varname;
		// Only a leading $ triggers a lookup: "$app.val" reads key "app.val", while "app.val" is
		// returned as it is.
		if (retVarname.startsWith("$")) {
			retVarname = variables.getVariable(retVarname.substring(1));
		}
		return retVarname;
	}

	/**
	 * 把值保存到变量收集器
	 * 
	 * @param varname
	 * @param strValue
	 * @throws DeviceException 
	 */
	public void saveVarToGather(String varname, String strValue) throws DeviceException {
		// The pair is wrapped in a one-field SeprateVar so it goes through the same setVars call
		// as saveVarsToGather; any exception becomes a DeviceException.
		SeprateVar var = new SeprateVar();
		try {
			var.setField(varname,strValue);
			variables.setVars(var);
		} catch (Exception e) {
			throw new DeviceException("call Variable PlugIn`s setVariable() Exception");
		}
	}

	/**
	 * 把Request中含有的变量保存到变量收集器中
	 * @param reqFile
	 * @throws DeviceException 
	 */
	public void saveVarsToGather(SeprateVar reqFile) throws DeviceException {
		try {
			variables.setVars(reqFile);
		} catch (Exception e) {
			throw new DeviceException("call Variable PlugIn`s setVariable() Exception");
		}
	}
	
	
	
	
	/**
	 * 发送Response给请求申请
	 * 
	 * @param retCode
	 * @throws DeviceException 
	 */
	public void returnPlugInExit(int retCode) throws DeviceException {
		SeprateVar outParam;
		try {
			ScreenLogger.log(this, "PlugIn return value:" + retCode, ScreenLogger.LEVEL_INFO);
			outParam = new SeprateVar();
			outParam.setField("retcode", retCode + "");
			// 发送Response给请求
			if (retCode != ScreenConstants.RET_CANCEL) {
				adapter.sendResponse(requestId, outParam, 0);
			}else{
				ScreenLogger.log(this, "Func was Canceled...", ScreenLogger.LEVEL_INFO);
			}
		} catch (DeviceException e) {
			throw new DeviceException("send response to BUS exception");
		}

	}

	/**
	 * 发送Response给请求申请
	 * 
	 * @param retCode
	 * @throws DeviceException 
	 */
	public void returnPlugInExit(String retCode) throws DeviceException {
		SeprateVar outParam;
		try {
			ScreenLogger.log(this, "PlugIn return value:" + retCode, ScreenLogger.LEVEL_INFO);
			outParam = new SeprateVar();
			outParam.setField("retcode", retCode);
			// 发送Response给请求
			if (!String.valueOf(ScreenConstants.RET_CANCEL).equals(retCode)) {
				adapter.sendResponse(requestId, outParam, 0);
			}else{
				ScreenLogger.log(this, "Func was Canceled...", ScreenLogger.LEVEL_INFO);
			}
		} catch (DeviceException e) {
			throw new DeviceException("send response to BUS exception");
		}

	}
	
	/**
	 * 替换，符合条件的标签内数据的变量如果是有效的，则完成替换
	 * 假设文本中有以下标签文本存在：
	 * <li>'<pre><tt varname="varname"/></pre>'</li>
	 * <li>'<pre><tt varname="varname">varname</tt></pre>'</li>
	 * 则将tt标签内的数据替换成相对应变量在变量收集器中有效的值
	 * @param text
	 * @return
	 */
	public String insertParamValue(String text) {
		int beginIndex, endIndex;
		int isEnd = 0;
		StringBuffer result = new StringBuffer();
		// Each pass copies the text before the next "<tt" into result, cuts off one tag and
		// expands it; the loop ends when no "<tt" is left. With x stored as 5, a<tt varname="x"/>b
		// becomes a<tt varname="x">5</tt>b.
		while (isEnd == 0) {
			String tag = "";
			beginIndex = text.indexOf("<tt");
			if (beginIndex != -1) {
				result.append(text.substring(0, beginIndex));
				text = text.substring(beginIndex);
				// Characters are collected one at a time until "/>" or "</tt>" appears; if neither
				// appears, tag takes the whole remaining text and nothing is left to search.
				for (endIndex = 0; endIndex < text.length(); endIndex++) {
					tag = tag + text.charAt(endIndex);
					if (tag.indexOf("/>")!=-1) {
						text = text.substring(endIndex + 1);
						break;
					} else if (tag.indexOf("</tt>")!=-1) {
						text = text.substring(endIndex + 1);
						break;
					} else if (endIndex == text.length() - 1) {
						text = "";
					}
				}
				String varName = "";
				// The name runs from just past varname=" (9 characters) to the next double quote,
				// or to the end of the tag.
				int varbegin = tag.indexOf("varname=\"");
				if (varbegin != -1) { //存在
					String nameOnward = tag.substring(varbegin + 9);
					for (endIndex = 0; endIndex < nameOnward.length(); endIndex++) {
						if ((nameOnward.charAt(endIndex) + "").equals("\"")) {
							break;
						} else {
							varName = varName + nameOnward.charAt(endIndex);
						}
					}
					String varValue = getVarFromGather("$" + varName);

					// In the paired form the old inner text stays and the value goes just before
					// </tt>. A tag with no varname, or one cut off by the end of the text, is
					// appended unchanged.
					if (tag.endsWith("</tt>")) {
						tag = tag.substring(0, tag
								.indexOf("</tt>"))
								+ varValue + "</tt>";
					} else if (tag.endsWith("/>")) {
						tag = tag.substring(0, tag
								.indexOf("/>"))
								+ ">" + varValue + "</tt>";
					}
				}
				result.append(tag);
			} else {
				result.append(text);
				isEnd = 1;
			}
		}
		return result.toString();
	}
	
	

}
