package com.solvodor.iclient.platformplugin.sharevariable.variable;

import com.solvodor.iclient.platformplugin.sharevariable.logic.ShareVariableLog;
import com.solvodor.iclient.platformplugin.sharevariable.logic.VariablePool;
import com.solvodor.iclient.util.SeprateVar;

import java.io.IOException;

/**
 * 该类完成了对共享变量设置、获取、导入、导出等操作的封装。
 */
public class Variable {
	/**
	 * 该类唯一变量，共享变量池
	 */
	private VariablePool store = null;

	/**
	 * 该类构造函数，构造共享变量池实例
	 */
	public Variable() {
		store = new VariablePool();
	}

	/**
	 * 获取共享变量
	 * 
	 * @param varName
	 *            String 变量名
	 * @return String 变量值。 当变量不存在时，返回空字符串
	 */
	public String getVariable(String varName) {
		// A missing variable yields an empty string rather than null, so callers cannot tell an
		// absent variable from an empty one.
		SeprateVar sVar = store.getVariable(varName);
		if (sVar == null) {
			return "";
		}
		return sVar.getField(varName);
	}

	/**
	 * 设置共享变量
	 * 
	 * @param vars
	 *            SeprateVar 以域分割变量集合
	 * @return int 若设置成功，返回0，否则返回1。
	 */
	public int setVars(SeprateVar vars) {
		return store.setVariables(vars);
	}

	/**
	 * 获取共享变量集合
	 * 
	 * @return SeprateVar 共享变量集合，以域分隔
	 * @throws IOException
	 *             文件读写出错信息
	 */
	public SeprateVar getAllVars() throws IOException {
		return store.getAllVariable();
	}

	/**
	 * 获取指定 组 的共享变量集合
	 * 
	 * @param collectName
	 *            String 某一组名称
	 * @return SeprateVar 组共享变量集合，以域分隔
	 * @throws IOException
	 *             文件读写出错信息
	 */
	public SeprateVar getVars(String collectName) throws IOException {
		return store.getAllVariableOfCollect(collectName);
	}

	/**
	 * 导出共享变量到文件
	 * 
	 * @return int 若导出成功，返回0。否则返回1。
	 */
	public int outToFile() {
		return store.outToFile();
	}

	/**
	 * 清除指定组的共享变量
	 * 
	 * @param collectName
	 *            String 组名
	 * @return int 如果清除成功，返回0；否则返回1。
	 */
	public int clearVars(String collectName) {
		return store.clearAllVariableOfCollect(collectName);
	}

	/**
	 * 清空某一共享变量，即对应的变量值设置为空
	 * 
	 * @param varName
	 *            String 变量名
	 * @return int 是否有此变量。 有，返回0；否则返回1。
	 */
	public int clearVar(String varName) {
		return store.clearVariable(varName);
	}

	/**
	 * 删除某一共享变量。
	 * 
	 * @param varName
	 *            String 变量名
	 * @return int 是否删除成功。 删除成功，返回0；否则返回1。
	 */
	public int deleteVar(String varName) {
		return store.deleteVariable(varName);
	}

	/**
	 * 拷贝变量。
	 * 
	 * @param srcName
	 *            String 源变量名
	 * @param desName
	 *            String 目的变量名
	 * @return int 当拷贝成功，返回0；否则返回1。
	 */
	public int copyVariable(String srcName, String desName) {
		return store.copyVariable(srcName, desName);
	}

	/**
	 * 把变量的值增加某个值
	 * 
	 * @param srcVarName
	 *            String 指定变量名
	 * @param inputStr
	 *            String 指定某个值，字符串类型。以"$"开头时表示取该变量的值。
	 * @return int 当成功增加，返回0；否则返回1。
	 */
	public int addVar(String srcVarName, String inputStr) {
		if (srcVarName == null || srcVarName.equals("") || inputStr == null
				|| inputStr.equals("")) {
			ShareVariableLog.log(this, "input param is NULL/EMPTY...", ShareVariableLog.LEVEL_ERROR);
			return 1;
		}

		// Both operands are parsed as float, so the stored result is a float string such as "3.5"
		// even when both inputs were integers.
		float srcTokenNum = 0, desTokenNum = 0;
		String tmpStr = "";
		try {
			tmpStr = getVariable(srcVarName);
			srcTokenNum = Float.parseFloat(tmpStr);
			// With a leading "$" the rest of the input names another shared variable whose value
			// is added.
			if (inputStr.startsWith("$")) {
				tmpStr = getVariable(inputStr.substring(1));
				desTokenNum = Float.parseFloat(tmpStr);
			} else {
				desTokenNum = Float.parseFloat(inputStr);
			}
			// Each operand is scaled by 100 and the sum is divided by 100; for 1.5 and 2.25 this
			// gives (150 + 225) / 100 = 3.75, returned as "3.75".
			return store.setVariable(srcVarName, (srcTokenNum * 100 + desTokenNum * 100) / 100 + "");
		} catch (NumberFormatException exp) {
			ShareVariableLog.log(this, exp.getMessage(), ShareVariableLog.LEVEL_ERROR);
			return 1;
		}
	}

	/**
	 * 从文件中导入共享变量
	 * 
	 * @param fileName
	 *            String 文件名
	 * @return int 当导入成功，返回0；否则返回1。
	 */
	public int importFromFile(String fileName) {
		return store.loadVariablePool(fileName);
	}
}
