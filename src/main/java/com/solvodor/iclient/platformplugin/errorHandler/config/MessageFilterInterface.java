package com.solvodor.iclient.platformplugin.errorHandler.config;

/**
 * Rewrites a message before it is logged or passed on.
 */
public interface MessageFilterInterface
{
  /**
  filter对消息进行处理转换, 如变量替换和参数替换.
  message :待处理消息
  arg : 替换%m的参数
  返回转换后的消息.
   */
   public String convert(String message, String arg);
}
