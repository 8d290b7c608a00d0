package com.solvodor.iclient.platformplugin.errorHandler.config;

import java.util.Vector;

/**
 * One executable statement type, looked up by the handle name that starts a statement.
 */
public interface ExecuterInterface
{
  /**
   * 执行一条处理语句
   * args 是语句中的指令和参数, 如 {"log4","1"}
   * 返回值:正确返回0.
   */
  public int done(Vector args);
}
