/*
 * Writes a handle statement to the log under a fixed category and level.
 */
package com.solvodor.iclient.platformplugin.errorHandler.config;

import com.solvodor.iclient.log.Logger;

import java.util.Vector;

public class LogExecuter implements ExecuterInterface
{
  String category;
  int level;

  public LogExecuter(String category, String level)
  {
    this.setCategory(category);
    this.setLevel(level);
  }

  // 0: debug, 1: info, 2: warn, 3: error, 4: fatal
  public void setLevel(String s)
  {
    // An unknown name leaves level unchanged, which for a new instance is 0, so level="verbose"
    // logs as debug; null gives fatal.
    if (s == null) level = 4;
    else if (s.equalsIgnoreCase("info"))   level = 1;
    else if (s.equalsIgnoreCase("warn"))   level = 2;
    else if (s.equalsIgnoreCase("error"))  level = 3;
    else if (s.equalsIgnoreCase("debug"))  level = 0;
    else if (s.equalsIgnoreCase("fatal"))  level = 4;
  }

  public void setCategory(String s)
  {
    if (s == null) category = "";
    else category = s;
  }

/**
 * 将 args 的第一个元素按 category 和 level 写入日志.
 * 返回值:返回0.
 */
  public int done(Vector args)
  {
    if (args == null) return 0;
    if (args.size() <= 0) return 0;
    // ErrorCodeHandler passes the whole statement, so element 0 is the command word itself.
    String s = (String)args.elementAt(0);
    Logger.log(this.category, level, s);
    return 0;
  }
}
