/*
 * Reads a message configuration XML file into a Message. The constructor first loads the file,
 * then walks the children of root, turning Pack elements into PackInfo and UnPack elements into
 * UnPackInfo, each added in node-list order. Hook function names from the before- and after-pack
 * and unpack attributes are registered on the same Message through addFunction before the info
 * object is stored. Loading must precede parsing since parseMessageNodes reads the parser that
 * loadDocument sets. A failure in either step makes the constructor throw.
 */
package com.solvodor.iclient.message.configure.parser;

import com.solvodor.iclient.message.configure.message.Message;
import com.solvodor.iclient.message.configure.message.base.PackInfo;
import com.solvodor.iclient.message.configure.message.base.UnPackInfo;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;

/**
 * 客户端消息包配置文件解析类的实现
 * 
 */
public class MessageParser {
    // 保存解析后的消息包配置
    private Message message = new Message();

    // 配置文件的XML解析器
    private XMLParser parser = null;

    /**
     * 构造MessageParser。
     * 
     * @param xmlFile
     *            配置文件所在的位置
     * @throws Exception
     */
    public MessageParser(String xmlFile) throws Exception {
        // 加载配置文件
        if (loadDocument(xmlFile) == ParserMacro.TRADE_REFUSE) {
            // loadDocument only logs the XMLParserException text, so this thrown message only
            // names the file.
            throw new Exception("create " + xmlFile + " DOM error");
        }
        // 解析配置文件
        if (parseMessageNodes() == ParserMacro.TRADE_REFUSE) {
            throw new Exception("parser " + xmlFile + " DOM error");
        }
    }

    /**
     * 解析配置文件的内容。
     * 
     * @return int 解析结果 0：成功 1：失败
     */
    private int parseMessageNodes() {
        // Failure unless the loop over all root children completes.
        int returnVal = ParserMacro.TRADE_REFUSE;
        try {
            String nodeValue = "";
            INodeList root = new INodeList(parser
                    .getNodeList("root/*"));
            // Elements other than Pack and UnPack are compared case-sensitively and are skipped
            // without error.
            for (int index = 0; index < root.getLength(); index++) {
                // 获取节点名称
                INode node = new INode(root.item(index));
                String nodeName = node.getNodeName();
                if (nodeName.equals(ParserMacro.PACK_TAG_NAME)) {
                    PackInfo packInfo = new PackInfo();
                    // 必须字段：Id
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_ID_TAG_NAME);
                    // A missing or empty ID or Fields ends the whole parse with failure, not only
                    // this element, since returnVal is still TRADE_REFUSE.
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'ID' is necessary at "
                                                + ParserMacro.PACK_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        packInfo.setId(nodeValue);
                    }
                    // 必须字段：Fields
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_FIELDS_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'Fields' is necessary at "
                                                + ParserMacro.PACK_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        // Fields is stored as the raw attribute text; no splitting or validation
                        // happens here.
                        packInfo.setFields(nodeValue);
                    }
                    // 可选字段：ListSeparator ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_LISTSEPARATOR_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        packInfo.setListSeparator("");
                    } else {
                        packInfo.setListSeparator(nodeValue);
                    }

                    // 可选字段：MacFields
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_MAC_FIELDS);
                    // Unlike the other optional attributes, MacFields only maps null to empty
                    // text; an empty attribute and a missing one give the same stored value.
                    if (nodeValue == null) {
                        packInfo.setMacFields("");
                    } else {
                        packInfo.setMacFields(nodeValue);
                    }

                    // 可选字段：BeforePackFunction ：处理打包之前需要调用的函数
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_BEFOREPACKFUNCTION_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        packInfo.setBeforePackFunction("");
                    } else {
                        // Splits at the first '|'. For example "sign|KEY" registers and stores
                        // "sign" as the function, with "KEY" as the before-pack parameter. Without
                        // a '|', the whole value is the name and setBeforePackParam is not called.
                        int iIndex = nodeValue.indexOf("|");
                        if (iIndex != -1) {
                            String functionName = nodeValue.substring(0, iIndex);
                            String inParam = nodeValue.substring(iIndex + 1);
                            // A non-zero result from addFunction aborts the parse, so this
                            // PackInfo is never added to message.
                            if (message.addFunction(functionName) != 0) {
                                return returnVal;
                            }
                            packInfo.setBeforePackParam(inParam);
                            packInfo.setBeforePackFunction(functionName);
                        } else {
                            // 调用message中的function注册函数将beforePackFunction中需要调用的函数注册进去，以备使用
                            if (message.addFunction(nodeValue) != 0) {
                                return returnVal;
                            }
                            packInfo.setBeforePackFunction(nodeValue);
                        }
                    }

                    // 可选字段：AfterPackFunction ：打包之后需要调用的函数
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_AFTERPACKFUNCTION_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        packInfo.setAfterPackFunction("");
                    } else {
                        // Uses the same split-and-register rule as BeforePackFunction, with the
                        // part after the first '|' going to setAfterPackParam.
                        int iIndex = nodeValue.indexOf("|");
                        if (iIndex != -1) {
                            String functionName = nodeValue.substring(0, iIndex);
                            String inParam = nodeValue.substring(iIndex + 1);
                            if (message.addFunction(functionName) != 0) {
                                return returnVal;
                            }
                            packInfo.setAfterPackParam(inParam);
                            packInfo.setAfterPackFunction(functionName);
                        } else {
                            // 调用message中的function注册函数将afterPackFunction中需要调用的函数注册进去，以备使用
                            if (message.addFunction(nodeValue) != 0) {
                                return returnVal;
                            }
                            packInfo.setAfterPackFunction(nodeValue);
                        }
                    }

                    // 可选字段：AnswerPacketFormat
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_ANSWERPACKETFORMAT_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        packInfo.setAnswerPacketFormat("");
                    } else {
                        // AnswerPacketFormat is kept as given text and is not interpreted here.
                        packInfo.setAnswerPacketFormat(nodeValue);
                    }

                    // 可选字段：HasAnswerPacket ： TRUE or FALSE
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_HASANSWERPACKET_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        packInfo.setHasAnswerPacket("");
                    } else {
                        // HasAnswerPacket is stored as given text; it is not compared with
                        // ANSWERPACKET_TRUE or ANSWERPACKET_FALSE here.
                        packInfo.setHasAnswerPacket(nodeValue);
                    }

                    // Added only after every attribute is processed, so any hook functions it
                    // names are already registered on message.
                    message.addPackInfo(packInfo);
                } else if (nodeName.equals(ParserMacro.UNPACK_TAG_NAME)) {
                    UnPackInfo unPackInfo = new UnPackInfo();
                    // 必须字段：Id
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACK_ID_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'ID' is necessary at "
                                                + ParserMacro.UNPACK_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        unPackInfo.setId(nodeValue);
                    }
                    // 必须字段：Fields
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACK_FIELDS_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        MessageLogger
                                .log(
                                        this,
                                        "property 'Fields' is necessary at "
                                                + ParserMacro.UNPACK_TAG_NAME
                                                + "...",
                                        MessageLogger.LEVEL_ERROR);
                        return returnVal;
                    } else {
                        unPackInfo.setFields(nodeValue);
                    }
                    // 可选字段：ListSeparator ：允许配置为空
                    nodeValue = node
                            .getAttributeValue(ParserMacro.PACK_LISTSEPARATOR_TAG_NAME);
                    // Uses the Pack ListSeparator constant, so changing that constant also changes
                    // the attribute name read for UnPack.
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        unPackInfo.setListSeparator("");
                    } else {
                        unPackInfo.setListSeparator(nodeValue);
                    }
                    // 可选字段：BeforeUnPackFunction ：处理应答包之前需要调用的函数
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACK_BEFOREUNPACKFUNCTION_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        unPackInfo.setBeforeUnPackFunction("");
                    } else {
                        // Unlike the pack hooks, unpack hook values are not split at '|'. The
                        // whole text, including any '|', is registered and stored as the function
                        // name.
                        if (message.addFunction(nodeValue) != 0) {
                            return returnVal;
                        }
                        unPackInfo.setBeforeUnPackFunction(nodeValue);
                    }
                    // 可选字段：AfterUnPackFunction ：处理应答之后需要调用的函数
                    nodeValue = node
                            .getAttributeValue(ParserMacro.UNPACK_AFTERUNPACKFUNCTION_TAG_NAME);
                    if ((nodeValue == null) || (nodeValue.equals(""))) {
                        unPackInfo.setAfterUnPackFunction("");
                    } else {
                        if (message.addFunction(nodeValue) != 0) {
                            return returnVal;
                        }
                        unPackInfo.setAfterUnPackFunction(nodeValue);
                    }
                    // Reached only when every required attribute was present and each hook
                    // registration returned 0.
                    message.addUnPackInfo(unPackInfo);
                }
            }
            // Reached only after the loop ends. A root with no Pack or UnPack children still
            // counts as success.
            returnVal = ParserMacro.TRADE_ACCEPT;
        } catch (XMLParserException exp) {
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
            parser = new XMLParser(new File(xmlFile));
            returnVal = ParserMacro.TRADE_ACCEPT;
        } catch (XMLParserException exp) {
            // Logs only the exception text, with no prefix, and leaves returnVal at TRADE_REFUSE
            // so the constructor throws.
            MessageLogger.log(this, exp.getMessage(), MessageLogger.LEVEL_ERROR);
        }
        return returnVal;
    }

    /**
     * 获取解析完成后的Message
     * 
     * @return Message
     */
    public Message getMessage() {
        // Returns the field instance filled during construction directly, so callers share one
        // object.
        return message;
    }
}
