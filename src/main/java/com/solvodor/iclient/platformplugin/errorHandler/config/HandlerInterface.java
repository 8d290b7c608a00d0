package com.solvodor.iclient.platformplugin.errorHandler.config;

/**
 * Runs the statements configured for an error code and returns a string result rather than
 * throwing.
 */
public interface HandlerInterface {
  /**
 * 以错误码作为参数执行一个错误码处理. 如果发生错误返回非0,但不抛出异常.
 * errorCode :错误码
 * 如果发生错误,将返回"1",否则返回错误处理中的"return"子句值, 如果错误处理中没有return子句,则返回"0"
   */
  public String process(String errorCode);

  /**
 * errorCode :错误码
   */
  public abstract String processWithoutDefault(String errorCode);
}
