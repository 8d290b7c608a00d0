/*
 * Builds the two parsed configuration objects for one channel by reading Message.xml and
 * MessageField.xml from a shared path prefix, then hands them out through getters. Both files are
 * parsed in the constructor, which either assigns both fields or throws. A factory that was
 * constructed therefore always holds parsed results, not the empty defaults.
 */
package com.solvodor.iclient.message.configure.parser;

import com.solvodor.iclient.message.configure.message.Message;
import com.solvodor.iclient.message.configure.messagefield.MessageField;

/**
 * 客户端消息包解析器工厂的实现
 * 
 */
public class MessageFactory
{
    private MessageField messageField = new MessageField();

    private Message message = new Message();
    
    /**
     * 根据配置文件路径前缀构造消息包解析器工厂，加载前缀 + Message.xml 与前缀 + MessageField.xml
     * @param channelName 配置文件路径前缀
     * @throws Exception
     * 
     */
    public MessageFactory(String channelName) throws Exception
    {
        try
        {
            // 初始化下相关参数
            MessageParser messageParser = new MessageParser(channelName
                + ParserMacro.MESSAGE_FILE_NAME);
            // Runs only after Message.xml has parsed, so a failure there means MessageField.xml is
            // never opened.
            MessageFieldParser messageFieldParser = new MessageFieldParser(
                channelName + ParserMacro.MESSAGEFIELD_FILE_NAME);
            message = messageParser.getMessage();
            messageField = messageFieldParser.getMessageField();

        }
        catch (Exception e)
        {
            // Any failure from either parser is rethrown as a plain Exception that carries only
            // the original message text.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * 获取解析后的消息域配置
     * @return messageField
     * 
     */
    public MessageField getMessageField()
    {
        return messageField;
    }

    /**
     * 获取解析后的消息包配置
     * @return message
     * 
     */
    public Message getMessage()
    {
        return message;
    }
}
