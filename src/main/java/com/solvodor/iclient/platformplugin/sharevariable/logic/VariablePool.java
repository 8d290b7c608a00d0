/*
 * Keeps string variables in a static two-level table that every instance shares. The outer keys
 * are collect names and the inner keys are variable names, and a full name "collect.name" is split
 * at its first dot. The set, get, copy, clear and delete methods work on that table and return
 * ReturnCode values, and the getters return SeprateVar objects keyed by full names. outToFile
 * writes selected or all collects as XML under a "root" element to the path given to
 * setOutFilePath, and loadVariablePool merges such a file back into the table.
 */
package com.solvodor.iclient.platformplugin.sharevariable.logic;

import com.solvodor.iclient.util.SeprateVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class VariablePool {
	// 变量池.
	private static Hashtable pools = new Hashtable();

	// 保存文件路径.
	private static String outFilePath = null;

	// 保存指定组变量.
	private static Vector saveCollects = null;

	public void setSaveCollects(String collects) {
		try{
		// The split does not trim, so "a, b" yields " b". A null argument throws inside split,
		// before the new Vector is made, so the previous list is kept.
		String[] arr = collects.split(",");
		saveCollects = new Vector();
		for (int i = 0; i < arr.length; i++){
			saveCollects.add(arr[i]);
		}
		} catch (NullPointerException e){
		}
		
	}

	
	public void setOutFilePath(String filepath) {
		outFilePath = filepath;
	}

	/**
	 * 拆分名称.
	 * 
	 * @param whole
	 *            名称
	 * @return String[]
	 */
	private String[] splitName(String whole) {
		String[] name = null;
		if (whole == null) {
			ShareVariableLog.log(this, "variable name is NULL...",
					ShareVariableLog.LEVEL_ERROR);
		} else {
			int pos = whole.indexOf(".");
			if (pos == -1) {
				ShareVariableLog.log(this, "variable name '" + whole
						+ "' scarcity of '.'...", ShareVariableLog.LEVEL_ERROR);
			} else {
				name = new String[2];
				name[0] = whole.substring(0, pos);
				name[1] = whole.substring(pos + 1);
			}
		}
		return name;
	}

	/**
	 * The variable gets an empty value instead of being removed. A missing variable in an existing
	 * collect is created with "". The method fails only on a bad name or a missing collect.
	 */
	public int clearVariable(String whole) {
		int ret = ReturnCode.RET_FAILED;
		String[] arr = splitName(whole);
		if (arr != null) {
			Hashtable vars = (Hashtable) pools.get(arr[0]);
			if (vars != null) {
				vars.put(arr[1], "");
				pools.put(arr[0], vars);
				ret = ReturnCode.RET_SUCCESS;
			}
		}
		return ret;
	}

	/**
	 * Every key is kept and only the values become "". A missing collect returns RET_FAILED.
	 */
	public int clearAllVariableOfCollect(String collect) {
		int ret = ReturnCode.RET_FAILED;
		Hashtable vars = (Hashtable) pools.get(collect);
		if (vars != null) {
			Enumeration keys = vars.keys();
			while (keys.hasMoreElements()) {
				vars.put(keys.nextElement(), "");
			}
			pools.put(collect, vars);
			ret = ReturnCode.RET_SUCCESS;
		}
		return ret;
	}

	/**
	 * 复制变量.
	 * 
	 * @param fromWhole
	 *            源
	 * @param toWhole
	 *            目的
	 * @return int 返回值
	 */
	public int copyVariable(String fromWhole, String toWhole) {
		int ret = ReturnCode.RET_FAILED;
		SeprateVar sv = getVariable(fromWhole);
		if (sv != null) {
			String value = sv.getField(fromWhole);
			if (value != null) {
				ret = setVariable(toWhole, value);
			}
		}
		return ret;
	}

	/**
	 * delete a variable, whole mark 'collect.name'.
	 * 
	 * @param whole
	 *            变量名
	 * @return int 返回值
	 */
	public int deleteVariable(String whole) {
		int ret = ReturnCode.RET_SUCCESS;
		String[] arr = splitName(whole);
		if (arr != null) {
			Hashtable vars = (Hashtable) pools.get(arr[0]);
			if (vars != null) {
				vars.remove(arr[1]);
				if (vars.size() <= 0) {
					pools.remove(arr[0]);
				} else {
					pools.put(arr[0], vars);
				}
			}
		}
		return ret;
	}

	public void deleteAllVariableOfCollect(String collect) {
		pools.remove(collect);
	}

	/**
	 * 取指定组变量.
	 * 
	 * @param collect
	 *            组名
	 * @return SeprateVar
	 */
	public SeprateVar getAllVariableOfCollect(String collect) {
		SeprateVar sv = new SeprateVar();
		Hashtable vars = (Hashtable) pools.get(collect);
		if (vars == null) {
			ShareVariableLog.log(this, "collect " + collect
					+ " is not exist...", ShareVariableLog.LEVEL_ERROR);
		} else {
			Enumeration names = vars.keys();
			String name = null;
			while (names.hasMoreElements()) {
				name = (String) names.nextElement();
				sv.setField(collect + "." + name, (String) vars.get(name));
			}
		}
		return sv;
	}

	/**
	 * Every collect is flattened into full names. The order follows Hashtable enumeration and is
	 * not defined.
	 */
	public SeprateVar getAllVariable() {
		SeprateVar sv = new SeprateVar();
		Enumeration collects = pools.keys();
		Hashtable vars = null;
		Enumeration names = null;
		String collectName = null;
		String name = null;
		while (collects.hasMoreElements()) {
			collectName = (String) collects.nextElement();
			vars = (Hashtable) pools.get(collectName);
			names = vars.keys();
			while (names.hasMoreElements()) {
				name = (String) names.nextElement();
				sv.setField(collectName + "." + name, (String) vars.get(name));
			}
		}

		return sv;
	}

	/**
	 * Returns null for a bad name, a missing collect or a missing variable. A value of "" still
	 * counts as present.
	 */
	public SeprateVar getVariable(String whole) {
		SeprateVar sv = null;
		String[] arr = splitName(whole);
		if (arr == null) {
			ShareVariableLog.log(this, "get variable failed...",
					ShareVariableLog.LEVEL_ERROR);
		} else {
			Hashtable vars = (Hashtable) pools.get(arr[0]);
			if (vars == null) {
				ShareVariableLog.log(this, "variable " + whole
						+ " is not exist...", ShareVariableLog.LEVEL_ERROR);
			} else {
				String value = (String) vars.get(arr[1]);

				if (value == null) {
					ShareVariableLog.log(this, "variable " + whole
							+ " is no exist...", ShareVariableLog.LEVEL_ERROR);
				} else {
					sv = new SeprateVar();
					sv.setField(whole, value);
				}
			}
		}
		return sv;
	}

	/**
	 * 给变量池赋值.
	 * 
	 * @param name
	 *            变量名
	 * @param value
	 *            变量值
	 * @return int 返回值
	 */
	public int setVariable(String name, String value) {
		int ret = ReturnCode.RET_FAILED;
		String[] arr = splitName(name);
		if (arr == null) {
			ShareVariableLog.log(this, "save " + name + ":" + value
					+ " failed...", ShareVariableLog.LEVEL_ERROR);
		} else {
			// Hashtable rejects null values, so null is stored as "".
			if (value == null) {
				value = "";
			}
			Hashtable vars = (Hashtable) pools.get(arr[0]);
			// A collect is created the first time one of its variables is set.
			if (vars == null) {
				vars = new Hashtable();
			}
			vars.put(arr[1], value);
			pools.put(arr[0], vars);
			ret = ReturnCode.RET_SUCCESS;
		}
		return ret;
	}

	/**
	 * 给变量池赋值.
	 * 
	 * @param var
	 *            变量
	 * @return int 返回值
	 */
	public int setVariables(SeprateVar var) {
		int ret = ReturnCode.RET_SUCCESS;
		String name = null;
		Enumeration e = var.fields();
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			if (setVariable(name, var.getField(name)) == ReturnCode.RET_FAILED) {
				ret = ReturnCode.RET_FAILED;
				break;
			}
		}
		return ret;
	}

	/**
	 * 给变量池赋值.
	 * 
	 * @param data
	 *            发来的变量数据
	 * @return int 返回值
	 */
	public int setVariables(String data) {
		int ret = ReturnCode.RET_FAILED;
		try {
			ret = setVariables(new SeprateVar(data));
		} catch (Exception e) {
			ShareVariableLog.log(this, data + " is invalid...",
					ShareVariableLog.LEVEL_ERROR);
		}
		return ret;
	}

	/**
	 * 把指定变量写到文件.
	 * 
	 * @return int 返回值
	 */
	public int outToFile() {
		int ret = ReturnCode.RET_FAILED;
		// With no configured collects, every current collect is saved, as the pool holds them now.
		Vector saved = saveCollects;
		if (saved == null || saved.size()<=0) {
			saved = new Vector();
			Enumeration  collects = pools.keys();
			while (collects.hasMoreElements()) {
				saved.add(collects.nextElement());
			}
		}
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("root");
		Element rowDatas = null;
		Element node = null;
		Hashtable vars = null;
		String key = null;
		Enumeration fields = null;
		for (int i = 0; i < saved.size(); i++) {
			key = (String) saved.get(i);
			// Each collect becomes a child of root, and each variable becomes a child of that
			// element with its value as text.
			rowDatas = root.addElement(key);
			vars = (Hashtable) pools.get(key);
			// A configured collect that is not in the pool is written empty.
			if (vars == null) continue;
			fields = vars.keys();
			while (fields.hasMoreElements()) {
				// key is reused for variable names because the collect's element and table were
				// already fetched with it.
				key = (String) fields.nextElement();
				node = rowDatas.addElement(key);
				node.addText((String) vars.get(key));
			}
		}

		OutputFormat of = OutputFormat.createPrettyPrint();
		// The writer encodes the text as the GB2312 header says.
		of.setEncoding("GB2312");
		XMLWriter xw = null;
		try {			
			// Any existing file at the path is overwritten.
			xw = new XMLWriter(new FileOutputStream(new File(outFilePath)), of);
			xw.write(doc);
			xw.close();
			ret = ReturnCode.RET_SUCCESS;
		} catch (IOException e) {
			ShareVariableLog.log(this, "save " + saved.toString()
					+ "collect to " + outFilePath + " failed..."
					+ e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		return ret;
	}

	/**
	 * 初始化变量池.
	 */
	public void clearVariablePool() {
		pools.clear();
	}

	/**
	 * 从文件加载变量池.
	 * 
	 * @param fileName
	 *            文件名
	 * @return int 返回值
	 */
	public int loadVariablePool(String fileName) {
		int ret = ReturnCode.RET_FAILED;
		SAXReader reader = new SAXReader();
		try {
			// 禁止解析外部实体.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			ShareVariableLog.log(this, "disable external entities failed..."
					+ e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		List rows = null;
		List nodes = null;
		Element row = null;
		Element vdata = null;
		Hashtable vars = null;
		String name = null;
		String value = null;
		String collect = null;
		try {
			Document doc = reader.read(fileName);
			// Only direct children of the root element are read as collects, and their children
			// are read as variables. Attributes are ignored.
			rows = doc.selectNodes("root/*");

			for (int i = 0; i < rows.size(); i++) {
				row = (Element) rows.get(i);
				nodes = row.elements();
				collect = row.getName();

				// 变量位置取得.
				vars = (Hashtable) pools.get(collect);
				if (vars == null) {
					vars = new Hashtable();
				}

				if ((nodes != null) && (nodes.size() > 0)) {
					for (int j = 0; j < nodes.size(); j++) {
						vdata = (Element) nodes.get(j);
						name = vdata.getName();
						// getTextTrim drops leading and trailing whitespace, so a value saved as "
						// 5 " reloads as "5".
						value = vdata.getTextTrim();

						// The result is the same as always calling put; the check only skips
						// rewriting a value that is already equal.
						if ((vars.get(name) == null)
								|| (!((String) vars.get(name)).equals(value))) {
							vars.put(name, value);
						}
					}
				}
				pools.put(collect, vars);
			}
			// Success is reported once the document parses, even if it holds no collects.
			ret = ReturnCode.RET_SUCCESS;
		} catch (DocumentException e) {
			ShareVariableLog.log(this, "load " + fileName + "failed..."
					+ e.getMessage(), ShareVariableLog.LEVEL_ERROR);
		}
		return ret;
	}
}
