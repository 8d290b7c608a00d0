/*
 * Reads a print-form configuration XML file and answers lookups for one named print section under
 * the FormPrintCfg root. The constructor loads the file into a parser once, and every lookup then
 * runs an XPath query on that shared parser, built by pasting the section name into the path. Form
 * and media names come from the value of the first matching FormName or MediaName child and fall
 * back to an empty string on error. getPrintCfg gathers every child carrying an action attribute
 * into three parallel vectors. Lookups log or print failures rather than raising them; only
 * construction throws.
 */
package com.solvodor.iclient.user;

import com.solvodor.iclient.log.Logger;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;

import java.io.File;
import java.util.Vector;

public class RprFormParser {
	/* --- Fields ------------------------------------------------------- */
	private XMLParser parser = null;
	private String filePath = "";

	private static final String ACTION_ATTR = "action";

	public RprFormParser(String rprFormPath) throws Exception {
		filePath = rprFormPath;
		String returnValue = createDom();
		// createDom answers "0" on success and "1" after logging the load error, so any other
		// result aborts construction and no object without a parser is handed to callers.
		if (!returnValue.equals("0")) {
			String errmsg = "create " + rprFormPath + "DOM error";
			throw new Exception(errmsg);
		}
	}

	
	/**
	 * 获得指定打印方式的表单名
	 * 
	 * @param sectionName
	 *            打印方式名
	 * 
	 */
	public String getFormName(String sectionName) {
		INodeList nodelist = null;
		String formName = "";
		try {
			nodelist = new INodeList(parser.getNodeList("//*[name()='FormPrintCfg']/*[name()='" + sectionName
					+ "']/*[name()='FormName']"));
			INode node = new INode(nodelist.item(0));
			formName = node.getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formName;
	}

	/**
	 * 获得指定打印方式的介质名
	 * 
	 * @param sectionName
	 *            打印方式名
	 * 
	 */
	public String getMediaName(String sectionName) {
		INodeList nodelist = null;
		String mediaName = "";
		try {
			nodelist = new INodeList(parser.getNodeList("//*[name()='FormPrintCfg']/*[name()='" + sectionName
					+ "']/*[name()='MediaName']"));
			INode node = new INode(nodelist.item(0));
			mediaName = node.getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaName;
	}

	/**
	 * 读取指定打印方式指定字段的配置信息
	 * 
	 * @param sectionName
	 *            打印方式名
	 * @return Vector
	 * 
	 */
	public Vector getPrintCfg(String sectionName) {
		// readNodeAttributes throws after logging, so callers here always get a vector: empty on
		// error or when the section has no action-bearing children, otherwise three parallel
		// lists.
		Vector fieldvector = null;
		try {
			fieldvector = readNodeAttributes(sectionName);
		} catch (Exception e) {
			fieldvector = new Vector();
		}
		return fieldvector;
	}

	/**
	 * messages 信息输出 messages 信息或配置的文件路径 flag 信息输出类型
	 * 
	 */
	private void logMessage(String messages, int flag) {
		String item = "iclient.parser";
		// Flag codes are Logger's levels; any other value logs nothing.
		switch (flag) {
		case Logger.DEBUG:
			Logger.debug(item, messages);
			break;
		case Logger.INFO:
			Logger.info(item, messages);
			break;
		case Logger.WARN:
			Logger.warn(item, messages);
			break;
		case Logger.ERROR:
			Logger.error(item, messages);
			break;
		case Logger.FATAL:
			Logger.fatal(item, messages);
			break;
		}
	}

	/** ---------------- 创建DOM对象 ------------ */
	private String createDom() {
		try {
			logMessage("创建DOM对象......", Logger.INFO);
			parser = new XMLParser(new File(filePath));
		} catch (Exception e) {
			logMessage("创建DOM对象出错 |" + e.getMessage(), Logger.ERROR);
			return "1";
		}
		return "0";
	}

	/**
	 * read attributes of node in cfg file
	 * 
	 * @param nodeName
	 *            section name
	 * 
	 * @return Vector of three Vectors: field names, action values, field values.
	 */
	private Vector readNodeAttributes(String nodeName) throws Exception {
		Vector nodeAttribute = new Vector();
		Vector fieldName, actionName, fieldValue;
		INodeList nodelist = null;
		try {
			nodelist = new INodeList(parser.getNodeList("//*[name()='FormPrintCfg']/*[name()='" + nodeName + "']/*[@" + ACTION_ATTR
					+ "]"));
			// An empty result is returned rather than three empty vectors, so callers must check
			// the size before indexing.
			if (nodelist.getLength() == 0)
				return nodeAttribute;
			fieldName = new Vector();
			actionName = new Vector();
			fieldValue = new Vector();
			String namestr, actionvalue, value;
			INode node;
			// Index i lines up across the three vectors, giving each matched child's name, action
			// attribute and value; a null in any of them is stored as an empty string, so the
			// lists never hold null.
			for (int i = 0; i < nodelist.getLength(); i++) {
				node = new INode(nodelist.item(i));

				namestr = node.getNodeName();
				if (namestr == null)
					namestr = "";
				fieldName.add(namestr);
				actionvalue = node.getAttributeValue(ACTION_ATTR);
				if (actionvalue == null)
					actionvalue = "";
				actionName.add(actionvalue);
				value = node.getNodeValue();
				if (value == null)
					value = "";
				fieldValue.add(value);
			}

			nodeAttribute.add(fieldName);
			nodeAttribute.add(actionName);
			nodeAttribute.add(fieldValue);
		} catch (Exception e) {
			logMessage("ParserCfgXML --> getNodeAttributeValue() Exception:" + e.toString(), Logger.ERROR);
			throw new Exception("get node attribute error");
		}
		return nodeAttribute;
	}

}
