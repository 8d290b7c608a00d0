/*
 * Reads a field configuration XML file into a MessageField. The constructor first loads the file
 * into an XMLParser, then walks the children of root, turning each PackField element into a
 * PackFieldInfo and each UnPackField element into an UnPackFieldInfo, and adds them in the order
 * the node list gives them. Function names found in FUNCTION-method values are also registered on
 * the same MessageField. Loading must come first because parseFieldNodes reads the parser that
 * loadDocument sets. A missing required attribute, or a rejected function registration, stops the
 * walk and makes the constructor throw, so getMessageField is only reachable on a completely
 * parsed object.
 */
package com.solvodor.iclient.message.configure.parser;

import com.solvodor.iclient.message.configure.messagefield.MessageField;
import com.solvodor.iclient.message.configure.messagefield.base.PackFieldInfo;
import com.solvodor.iclient.message.configure.messagefield.base.UnPackFieldInfo;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;

/**
 * 客户端消息域配置文件解析类的实现
 * 
 */
public class MessageFieldParser {
    // 保存解析后的消息域配置
    private MessageField messageField = new MessageField();

    // 配置文件的XML解析器
    private XMLParser parser = null;

    /**
     * 构造MessageFieldParser。
     * 
     * @param xmlFile
     *            配置文件所在的位置
     * @throws Exception
     *             MessageField配置文件创建异常
     */
    public MessageFieldParser(String xmlFile) throws Exception {
        // 加载配置文件
        if (loadDocument(xmlFile) == ParserMacro.TRADE_REFUSE) {
            // Load failure arrives as a return code, not an exception; the XMLParserException
            // detail is only logged, so this message names just the file.
            throw new Exception("create " + xmlFile + " DOM error");
        }
        // 解析配置文件
        if (parseFieldNodes() == ParserMacro.TRADE_REFUSE) {
            // A parse failure also throws, which leaves the partly filled messageField unreachable
            // because construction does not complete.
            throw new Exception("parser " + xmlFile + " DOM error");
        }
    }

    /**
     * 解析配置文件的内容。
     * 
     * @return int 解析结果 0：成功 1：失败
     */
    private int parseFieldNodes() {
        // Starts as failure. It becomes TRADE_ACCEPT only after every child of root is processed,
        // so any early return reports failure.
        int returnVal = ParserMacro.TRADE_REFUSE;
        try {
            INodeList root = new INodeList(parser
                    .getNodeList("root/*"));
            for (int index = 0; index < root.getLength(); index++) {
                // 获取节点名称
                INode node = new INode(root.item(index));
                String nodeName = node.getNodeName();
                String nodeValue = "";
                if (nodeName.equals(ParserMacro.PACKFIELD_TAG_NAME)) {
                    PackFieldInfo packFieldInfo = new PackFieldInfo();
                    // 必须字段：Id
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_ID_TAG_NAME);
                    // An absent or empty ID aborts the whole file, not just this element, because
                    // returnVal is still TRADE_REFUSE at this point.
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'ID' is necessary at "
                                                + ParserMacro.PACKFIELD_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        packFieldInfo.setId(nodeValue);
                    }

                    // 可选字段：Length ：默认为0
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_LENGTH_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        // Length defaults to the text "0". A configured value is stored as text
                        // with no numeric check, so "abc" would be kept as is.
                        packFieldInfo.setLength("0");
                    } else {
                        packFieldInfo.setLength(nodeValue);
                    }

                    // 可选字段：FillMode ：可以不配置
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_FILLMODE_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        // A missing FillMode is stored as empty text. A configured value is not
                        // checked against FILL_MODE_LEFT or FILL_MODE_RIGHT, so any other text is
                        // kept.
                        packFieldInfo.setFillMode("");
                    } else {
                        packFieldInfo.setFillMode(nodeValue);
                    }

                    // 可选字段：FillByte ：默认填充方式是0X20
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_FILLBYTE_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        // The default fill byte is stored as the text "0x20". A configured value
                        // is kept verbatim and is not parsed here.
                        packFieldInfo.setFillByte("0x20");
                    } else {
                        packFieldInfo.setFillByte(nodeValue);
                    }

                    // 可选字段：PackMethod ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_PACKMETHOD_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        // PackMethod must be stored before PackValue is read, because the
                        // PackValue branch below compares against this stored method to decide how
                        // to keep the value.
                        packFieldInfo.setPackMethod("");
                    } else {
                        packFieldInfo.setPackMethod(nodeValue);
                    }

                    // 可选字段：PackValue ：可以根据PackMethod的值有相应的配置内容
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_PACKVALUE_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        packFieldInfo.setPackValue("");
                    } else {
                        // When PackValue is non-empty, the outcome depends on the method. An empty
                        // method discards the value, CONST and VARIABLE keep it unchanged, and
                        // FUNCTION registers a function. Any other method calls no setter, so
                        // packValue keeps whatever PackFieldInfo starts with.
                        String packMethod = packFieldInfo.getPackMethod();
                        if (packMethod.equals("")) {
                            packFieldInfo.setPackValue("");
                        } else if (packMethod
                                .equals(ParserMacro.PACKMETHOD_CONST)) {
                            packFieldInfo.setPackValue(nodeValue);
                        } else if (packMethod
                                .equals(ParserMacro.PACKMETHOD_VARIABLE)) {
                            packFieldInfo.setPackValue(nodeValue);
                        } else if (packMethod
                                .equals(ParserMacro.PACKMETHOD_FUNCTION)) {
                            // Splits at the first '|'. For example "buildMac|A|B" gives the
                            // function name "buildMac" and the inParam "A|B". Without a '|', the
                            // whole text is the function name and setInParam is not called.
                            int iIndex = nodeValue.indexOf("|");
                            if (iIndex != -1) {
                                String functionName = nodeValue.substring(0,
                                        iIndex);
                                String inParam = nodeValue.substring(iIndex + 1);
                                // The name is registered on messageField before the field is
                                // stored. A non-zero result from addFunction aborts the parse with
                                // failure.
                                if (messageField.addFunction(functionName) != 0) {
                                    return returnVal;
                                }
                                packFieldInfo.setInParam(inParam);
                                packFieldInfo.setPackValue(functionName);
                            } else {
                                if (messageField.addFunction(nodeValue) != 0) {
                                    return returnVal;
                                }
                                packFieldInfo.setPackValue(nodeValue);
                            }
                        }
                    }

                    // 可选字段：Comment ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACKFIELD_COMMENT_TAG_NAME);
                    // Comment only replaces null, so an empty attribute and a missing one both end
                    // up as empty text.
                    if (nodeValue == null) {
                        nodeValue = "";
                    }
                    packFieldInfo.setComment(nodeValue);

                    // Added only after every attribute check has passed, so a rejected element
                    // never reaches messageField.
                    messageField.addPackFieldInfo(packFieldInfo);

                } else if (nodeName.equals(ParserMacro.UNPACKFIELD_TAG_NAME)) {
                    UnPackFieldInfo unPackFieldInfo = new UnPackFieldInfo();

                    // 必须字段：ID
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_ID_TAG_NAME);
                    // UnPackField has three required attributes, checked in the order ID, Postion
                    // and Length. The first one that is missing or empty is logged and ends the
                    // parse.
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'ID' is necessary at "
                                                + ParserMacro.UNPACKFIELD_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        unPackFieldInfo.setId(nodeValue);
                    }

                    // 必须字段：Postion
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_POSTION_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'Postion' is necessary at "
                                                + ParserMacro.UNPACKFIELD_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        unPackFieldInfo.setPostion(nodeValue);
                    }

                    // 必须字段：Length
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_LENGTH_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'Length' is necessary at "
                                                + ParserMacro.UNPACKFIELD_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        // Length is stored as the given text; unlike PackField there is no "0"
                        // default, because the attribute is required.
                        unPackFieldInfo.setLength(nodeValue);
                    }

                    // 可选字段：UnPackMethod ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_UNPACKMETHOD_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        unPackFieldInfo.setUnPackMethod("");
                    } else {
                        unPackFieldInfo.setUnPackMethod(nodeValue);
                    }

                    // 可选字段：UnPackValue ：可以根据UnPackMethod的值有相应的配置内容
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_UNPACKVALUE_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        unPackFieldInfo.setUnPackMethodValue("");
                    } else {
                        // Follows the same pattern as PackValue. An empty method stores empty
                        // text, COPY_TO_GLOBLEVAR keeps the value, and FUNCTION splits at the
                        // first '|' and registers the name. Any other method leaves the value
                        // unset here.
                        String unPackMethod = unPackFieldInfo.getUnPackMethod();
                        if (unPackMethod.equals("")) {
                            unPackFieldInfo.setUnPackMethodValue("");
                        } else if (unPackMethod
                                .equals(ParserMacro.UNPACKMETHOD_COPYTOGLOBLEVAR)) {
                            unPackFieldInfo.setUnPackMethodValue(nodeValue);
                        } else if (unPackMethod
                                .equals(ParserMacro.UNPACKMETHOD_FUNCTION)) {
                            // Example: "checkCode|RET" stores "checkCode" as the method value and
                            // "RET" as inParam, after "checkCode" is registered.
                            int iIndex = nodeValue.indexOf("|");
                            if (iIndex != -1) {
                                String functionName = nodeValue.substring(0,
                                        iIndex);
                                String inParam = nodeValue.substring(iIndex + 1);
                                if (messageField.addFunction(functionName) != 0) {
                                    return returnVal;
                                }
                                unPackFieldInfo.setInParam(inParam);
                                unPackFieldInfo.setUnPackMethodValue(functionName);
                            } else {
                                if (messageField.addFunction(nodeValue) != 0) {
                                    return returnVal;
                                }
                                unPackFieldInfo.setUnPackMethodValue(nodeValue);
                            }
                        }
                    }

                    // 可选字段：TradeAcceptCode ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_TRADEACCEPTCODE_TAG_NAME);
                    // TradeAcceptCode is optional; null becomes empty text, and any other text,
                    // including empty, is stored unchanged.
                    if (nodeValue == null) {
                        nodeValue = "";
                    }
                    unPackFieldInfo.setTradeAcceptCode(nodeValue);

                    // 可选字段：Comment ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACKFIELD_COMMENT_TAG_NAME);
                    if (nodeValue == null) {
                        nodeValue = "";
                    }
                    unPackFieldInfo.setComment(nodeValue);

                    messageField.addUnPackFieldInfo(unPackFieldInfo);
                }
            }
            // Reached only when the loop finishes. A root with no matching children still gives
            // success, with an empty messageField.
            returnVal = ParserMacro.TRADE_ACCEPT;
        } catch (XMLParserException exp) {
            // Only XMLParserException is caught and logged here, and returnVal stays TRADE_REFUSE.
            // Unchecked exceptions are not caught and leave through the constructor.
            MessageLogger.log(this, " parser Error:" + exp.getMessage(),
                    MessageLogger.LEVEL_ERROR);
        }
        return returnVal;
    }

    /**
     * 加载配置文件。
     * 
     * @param xmlFile
     *            配置文件所在的位置
     * @return int 加载配置文件的结果 0：成功 1：失败
     */
    private int loadDocument(String xmlFile) {
        int returnVal = ParserMacro.TRADE_REFUSE;
        try {
            // On success, parser is set for parseFieldNodes. On failure it stays null, and the
            // constructor throws before any parsing is attempted.
            parser = new XMLParser(new File(xmlFile));
            returnVal = ParserMacro.TRADE_ACCEPT;
        } catch (XMLParserException exp) {
            MessageLogger.log(this, "Load Error:" + exp.getMessage(),
                    MessageLogger.LEVEL_ERROR);
        }
        return returnVal;
    }

    /**
     * 获取解析并处理后的MessageField。
     * 
     * @return MessageField
     */
    public MessageField getMessageField() {
        // Returns the field instance filled during construction directly, so callers share one
        // object.
        return messageField;
    }
}
