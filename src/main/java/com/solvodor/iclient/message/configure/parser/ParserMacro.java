/*
 * Holds the shared constants for the two configuration parsers: the integer result codes they
 * return, and the file names MessageFactory appends to its prefix. It also holds the element and
 * attribute names looked up in Message.xml and MessageField.xml, and the method values compared
 * against when choosing how an attribute value is stored. Names are matched exactly, so changing a
 * string here changes what the XML must contain.
 */
package com.solvodor.iclient.message.configure.parser;

/**
 * 配置文件解析器保存的默认宏值
 * 
 */
public class ParserMacro {
    // 下面是配置解析返回的宏
    public static final int TRADE_ACCEPT = 0;

    /**
     * TRADE_ACCEPT and TRADE_REFUSE are the success and failure values of the parsers here.
     */
    public static final int TRADE_REFUSE = 1;

    public static final int TRADE_SEND_FAIL = 2;

    public static final int TRADE_RECEIVE_FAILED = 3;

    // 配置文件名称保存使用的宏
    public static final String MESSAGE_FILE_NAME = "Message.xml";

    /**
     * MessageFactory appends these file names to its path prefix.
     */
    public static final String MESSAGEFIELD_FILE_NAME = "MessageField.xml";

    // 解析 Message.xml中Pack 使用的宏
    public static final String PACK_TAG_NAME = "Pack";

    /**
     * Pack, UnPack, PackField and UnPackField all use the attribute name "ID", each through its
     * own constant.
     */
    public static final String PACK_ID_TAG_NAME = "ID";

    public static final String PACK_FIELDS_TAG_NAME = "Fields";

    public static final String PACK_LISTSEPARATOR_TAG_NAME = "ListSeparator";

    /**
     * MessageParser reads this as the optional MacFields attribute of a Pack element.
     */
    public static final String PACK_MAC_FIELDS = "MacFields";

    public static final String PACK_BEFOREPACKFUNCTION_TAG_NAME = "BeforePackFunction";

    public static final String PACK_AFTERPACKFUNCTION_TAG_NAME = "AfterPackFunction";

    public static final String PACK_ANSWERPACKETFORMAT_TAG_NAME = "AnswerPacketFormat";

    public static final String PACK_HASANSWERPACKET_TAG_NAME = "HasAnswerPacket";

    // 解析 Message.xml中UnPack 使用的宏
    public static final String UNPACK_TAG_NAME = "UnPack";

    public static final String UNPACK_ID_TAG_NAME = "ID";

    public static final String UNPACK_FIELDS_TAG_NAME = "Fields";

    /**
     * UnPack has no ListSeparator constant of its own; MessageParser reads that attribute with
     * PACK_LISTSEPARATOR_TAG_NAME.
     */
    public static final String UNPACK_BEFOREUNPACKFUNCTION_TAG_NAME = "BeforeUnPackFunction";

    public static final String UNPACK_AFTERUNPACKFUNCTION_TAG_NAME = "AfterUnPackFunction";

    // 解析 MessageField.xml中PackField 使用的宏
    public static final String PACKFIELD_TAG_NAME = "PackField";

    public static final String PACKFIELD_ID_TAG_NAME = "ID";

    public static final String PACKFIELD_LENGTH_TAG_NAME = "Length";

    public static final String PACKFIELD_FILLMODE_TAG_NAME = "FillMode";

    public static final String PACKFIELD_FILLBYTE_TAG_NAME = "FillByte";

    public static final String PACKFIELD_PACKMETHOD_TAG_NAME = "PackMethod";

    public static final String PACKFIELD_PACKVALUE_TAG_NAME = "PackValue";

    public static final String PACKFIELD_COMMENT_TAG_NAME = "Comment";

    // 解析 MessageField.xml中UnPackField 使用的宏
    public static final String UNPACKFIELD_TAG_NAME = "UnPackField";

    public static final String UNPACKFIELD_ID_TAG_NAME = "ID";

    /**
     * The attribute name is spelled "Postion", so the XML must use that exact spelling for this
     * required UnPackField attribute.
     */
    public static final String UNPACKFIELD_POSTION_TAG_NAME = "Postion";

    public static final String UNPACKFIELD_LENGTH_TAG_NAME = "Length";

    public static final String UNPACKFIELD_UNPACKMETHOD_TAG_NAME = "UnPackMethod";

    public static final String UNPACKFIELD_UNPACKVALUE_TAG_NAME = "UnPackValue";

    public static final String UNPACKFIELD_COMMENT_TAG_NAME = "Comment";

    public static final String UNPACKFIELD_TRADEACCEPTCODE_TAG_NAME = "TradeAcceptCode";

    // 下面的宏用来限定配置字段的内容
    public static final String ANSWERPACKET_TRUE = "TRUE";

    /**
     * MessageParser stores HasAnswerPacket as given and does not compare it with these two values.
     */
    public static final String ANSWERPACKET_FALSE = "FALSE";

    public static final String LENGTH_FLUID = "-1";

    public static final String FILL_MODE_LEFT = "LEFT";

    public static final String FILL_MODE_RIGHT = "RIGHT";

    /**
     * MessageFieldParser compares PackMethod against CONST, VARIABLE and FUNCTION. Any other
     * method leaves PackValue without a setter call.
     */
    public static final String PACKMETHOD_CONST = "CONST";

    public static final String PACKMETHOD_VARIABLE = "VARIABLE";

    public static final String PACKMETHOD_FUNCTION = "FUNCTION";

    public static final String UNPACKMETHOD_COPYTOGLOBLEVAR = "COPY_TO_GLOBLEVAR";

    /**
     * Both PACKMETHOD_FUNCTION and this constant are "FUNCTION", so a FUNCTION value is split at
     * the first '|' and registered in either direction.
     */
    public static final String UNPACKMETHOD_FUNCTION = "FUNCTION";
}
