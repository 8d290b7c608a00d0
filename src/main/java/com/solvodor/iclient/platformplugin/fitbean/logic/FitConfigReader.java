/*
 * Reads a card-matching XML file into memory. The constructor loads the file with XMLParser and
 * then runs parseConfig, which needs the parser that loading sets. parseConfig first reads four
 * optional elements under root that rename the runtime variables and set the card IV bounds and
 * track. It then turns each Fit element into a FitEntry. Either step failing makes the constructor
 * throw. FitParser copies the results through the getters.
 */
package com.solvodor.iclient.platformplugin.fitbean.logic;

import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;
import java.util.Vector;

public class FitConfigReader {
	/**
	 * Child element names of a Fit entry; parseConfig compares them exactly and ignores any other
	 * child name.
	 */
	public static final String TAG_FIT = "Fit";
	public static final String TAG_TRACK = "Track";
	public static final String TAG_CARDTYPE = "CardType";
	public static final String TAG_OFFSET = "Offset";
	public static final String TAG_LENGTH = "Length";
	public static final String TAG_FITCODE = "FitCode";
	public static final String TAG_ACCNOBIT = "Account";
	public static final String TAG_TRANS_FLAG = "TransFlag";
	// for runtime
	public static final String TAG_ACCOUNTNAME = "AccountName";
	public static final String TAG_CARDTYPENAME = "CardTypeName";
	public static final String TAG_TRANSFLAGNAME = "TransFlagName";
	public static final String TAG_CARDIVNAME = "CardIVName";
	/**
	 * These three are attributes of the CardIVName element, not child elements.
	 */
	public static final String TAG_CARDIV_POSITION = "position";
	public static final String TAG_CARDIV_OFFSET = "offset";
	public static final String TAG_CARDIV_TRACK = "track";
	// 发卡行代码和发卡行名称，其值允许为空
	public static final String TAG_ISSUER_CODE = "IssuerCode";
	public static final String TAG_ISSUER_NAME = "IssuerName";

	/**
	 * 运行时变量名的默认值
	 */
	private String accnoName = "app.accno";
	private String cardTypeName = "app.cardtype";
	private String transFlagName = "app.trans_flag";
	private String cardIVName = "app.card_iv";
	/**
	 * Track number the IV is cut from; FitParser.getSpecifyTrackIV returns "" for any value other
	 * than 1, 2 or 3.
	 */
	private int cardTrack = 2;
	/**
	 * {start, end} bounds used with substring, so end is exclusive; index 0 comes from the
	 * position attribute and index 1 from the offset attribute.
	 */
	private int[] cardIVOffset = new int[] { 0, 0 };
	/**
	 * FitEntry objects in document order; FitParser tries them in this order and stops at the
	 * first match.
	 */
	private Vector fitList = new Vector();
	private XMLParser xmlParser = null;

	/**
	 * A reader that constructs without throwing always holds a fully parsed config; the exception
	 * message names the file and says which step failed.
	 */
	public FitConfigReader(String fileName) throws Exception {

		if (this.loadXml(fileName) == 1)
			throw new Exception("create " + fileName + " DOM error");

		if (this.parseConfig() == 1)
			throw new Exception("parser " + fileName + " DOM error");
	}

	/**
	 * 载入XML文件
	 * 
	 * @param fileName
	 *            文件路径
	 * @return 1-载入失败 0-载入成功
	 */
	private int loadXml(String fileName) {
		// Starts at failure, so a caught XMLParserException falls through and returns 1 after
		// logging.
		int ret = 1;

		try {
			// 读取配置文件
			this.xmlParser = new XMLParser(new File(fileName));

			ret = 0;
		} catch (XMLParserException ex) {
			FitLog.log(this, "load " + fileName + " error:" + ex.getMessage(),
					FitLog.LEVEL_ERROR);
		}

		return ret;
	}

	/**
	 * 封装Fit结点对象到Vector中
	 * 
	 * @return 1-解析失败，0-解析成功
	 */
	private int parseConfig() {
		// Starts at failure; every early return and every caught XMLParserException leaves 1, and
		// only reaching the end of all parsing sets 0.
		int ret = 1;

		try {

			// 解析AccountName;
			INodeList accountNameList = new INodeList(this.xmlParser
					.getNodeList("root/*[name()='" + TAG_ACCOUNTNAME + "']"));
			for (int k = 0; k < accountNameList.getLength(); k++) {
				INode node = new INode(accountNameList.item(k));
				if (node.getNodeName().equals(TAG_ACCOUNTNAME)) {
					String nodeStr = node.getNodeValue();
					// An absent or empty value keeps the default, here "app.accno".
					if (nodeStr != null && !nodeStr.equals(""))
						this.accnoName = nodeStr;

					break;
				}
			}

			// 解析CardTypeName
			INodeList cardTypeNameList = new INodeList(this.xmlParser.getNodeList("root/*[name()='"
					+ TAG_CARDTYPENAME + "']"));
			for (int k = 0; k < cardTypeNameList.getLength(); k++) {
				INode node = new INode(cardTypeNameList.item(k));
				if (node.getNodeName().equals(TAG_CARDTYPENAME)) {
					String nodeStr = node.getNodeValue();
					if (nodeStr != null && !nodeStr.equals(""))
						this.cardTypeName = nodeStr;

					break;
				}
			}

			// 解析TransFlagName
			INodeList transFlagNameList = new INodeList(this.xmlParser.getNodeList("root/*[name()='"
					+ TAG_TRANSFLAGNAME + "']"));
			for (int k = 0; k < transFlagNameList.getLength(); k++) {
				INode node = new INode(transFlagNameList.item(k));
				if (node.getNodeName().equals(TAG_TRANSFLAGNAME)) {
					String nodeStr = node.getNodeValue();
					if (nodeStr != null && !nodeStr.equals(""))
						this.transFlagName = nodeStr;

					break;
				}
			}

			// 解析CardIVNode
			INodeList cardIVNameList = new INodeList(this.xmlParser.getNodeList("root/*[name()='"
					+ TAG_CARDIVNAME + "']"));
			for (int k = 0; k < cardIVNameList.getLength(); k++) {
				INode node = new INode(cardIVNameList.item(k));
				if (node.getNodeName().equals(TAG_CARDIVNAME)) {
					String nodeStr = node.getNodeValue();
					if (nodeStr != null && !nodeStr.equals(""))
						this.cardIVName = nodeStr;

					// A non-numeric attribute is only logged and keeps the earlier value, so it
					// never fails the parse.
					nodeStr = node.getAttributeValue(TAG_CARDIV_POSITION);
					if (nodeStr != null && !nodeStr.equals("")) {
						try {
							this.cardIVOffset[0] = Integer.parseInt(nodeStr);
						} catch (NumberFormatException nb) {
							FitLog.log(this, "<" + TAG_CARDIVNAME + "> Attribute " + "position"
									+ " value is invalid...", FitLog.LEVEL_ERROR);
						}
					}

					nodeStr = node.getAttributeValue(TAG_CARDIV_OFFSET);
					if (nodeStr != null && !nodeStr.equals("")) {
						try {
							this.cardIVOffset[1] = Integer.parseInt(nodeStr);
						} catch (NumberFormatException nb) {
							FitLog.log(this, "<" + TAG_CARDIVNAME + "> Attribute " + "offset"
									+ " value is invalid...", FitLog.LEVEL_ERROR);
						}
					}

					nodeStr = node.getAttributeValue(TAG_CARDIV_TRACK);
					if (nodeStr != null && !nodeStr.equals("")) {
						try {
							this.cardTrack = Integer.parseInt(nodeStr);
						} catch (NumberFormatException nb) {
							FitLog.log(this, "<" + TAG_CARDIVNAME + "> Attribute " + "track"
									+ " value is invalid...", FitLog.LEVEL_ERROR);
						}
					}

					break;
				}
			}

			INodeList fitList = new INodeList(this.xmlParser.getNodeList("root/*[name()='" + TAG_FIT + "']"));
			for (int i = 0; i < fitList.getLength(); i++) {
				INode fitNode = new INode(fitList.item(i));

				if (fitNode.getNodeName().equals(TAG_FIT)) {
					// All element children of this Fit, in order; if a child repeats, the later
					// value overwrites the earlier one.
					INodeList fitChildList = new INodeList(fitNode.getNodeList("./*"));
					FitEntry fit_entry = new FitEntry();

					for (int j = 0; j < fitChildList.getLength(); j++) {
						INode fitChild = new INode(fitChildList.item(j));

						String nodeValue = fitChild.getNodeValue();
						String nodeName = fitChild.getNodeName();
						// One bad child fails the whole file. Entries already added stay in
						// fitList, but the constructor then throws.
						if (nodeValue == null) {
							FitLog.log(this, "scarcity property node at " + i + " <" + TAG_FIT
									+ ">", FitLog.LEVEL_ERROR);
							return ret;
						} else if (nodeValue.equals("")) {
							// 发卡行代码和发卡行名称可以为空，其余结点不允许为空
							if (!nodeName.equals(TAG_ISSUER_CODE)
									&& !nodeName.equals(TAG_ISSUER_NAME)) {
								FitLog.log(this, "invalid node value at " + i + " <"
										+ fitChild.getNodeName() + ">", FitLog.LEVEL_ERROR);
								return ret;
							}
						}

						if (nodeName.equals(TAG_TRACK)) {
							fit_entry.setTrack(nodeValue);
						} else if (nodeName.equals(TAG_CARDTYPE)) {
							fit_entry.setCardType(nodeValue);
						} else if (nodeName.equals(TAG_OFFSET)) {
							fit_entry.setOffset(nodeValue);
						} else if (nodeName.equals(TAG_LENGTH)) {
							fit_entry.setLength(nodeValue);
						} else if (nodeName.equals(TAG_FITCODE)) {
							fit_entry.setFitCode(nodeValue);
						} else if (nodeName.equals(TAG_ACCNOBIT)) {
							// Only the presence of a comma is checked. For example, "0,19" becomes
							// {"0","19"}, and FitParser uses just the first two parts.
							if (nodeValue.indexOf(",") == -1) {
								FitLog.log(this, "invalid node value at " + i + " <"
										+ fitChild.getNodeName() + ">", FitLog.LEVEL_ERROR);
								return ret;
							}

							fit_entry.setAccnoRange(nodeValue.split(","));
						} else if (nodeName.equals(TAG_TRANS_FLAG)) {
							fit_entry.setTransFlag(nodeValue);
						}
					}

					// Added even if some children were absent; missing fields keep FitEntry's
					// defaults ("" and a null accnoRange).
					this.fitList.add(fit_entry);
				}
			}

			ret = 0;

		} catch (XMLParserException ex) {
			FitLog.log(this, "parser Error:" + ex.getMessage(), FitLog.LEVEL_ERROR);
		}

		return ret;
	}

	public Vector getFitList() {
		return fitList;
	}

	public String getAccnoName() {
		return accnoName;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public String getTransFlagName() {
		return transFlagName;
	}

	public String getCardIVName() {
		return cardIVName;
	}

	/**
	 * Returns the internal array itself, so FitParser shares it rather than holding a copy.
	 */
	public int[] getCardIVOffset() {
		return cardIVOffset;
	}

	public int getCardTrack() {
		return cardTrack;
	}

}
