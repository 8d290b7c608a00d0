/*
 * Holds one error code's description and statements, and expands them through the shared message
 * filter each time the code is processed.
 */
package com.solvodor.iclient.platformplugin.errorHandler.config;

import java.util.Vector;

public class ErrorCode
{
  MessageFilterInterface msgFilter;
  String description = null;
  Vector proc;

  public void setDescription(String s)
  {
    this.description = s;
  }

  public void setMsgFilter(MessageFilterInterface msgF)
  {
    this.msgFilter = msgF;
  }

  String getFilteredDescription()
  {
    // Any %m in the description becomes empty; msgFilter must be set before this is called.
    return this.msgFilter.convert(description, "");
  }

  public void setProc(Vector p)
  {
    proc = p;
  }

  // 对每条语句的各项做消息转换(%m 替换为描述), 去掉空项和空语句
  Vector buildProcedures()
  {
    String s = null;
    Vector ret = null;
    Vector temp = null;
    Vector v = null;
    if (proc == null) return proc;
    String desc = null;
    int len = proc.size();
    if (len <= 0) return null;
    ret = new Vector();
    desc = msgFilter.convert(description, "");
    for(int i = 0; i < len; i++) {
      v = (Vector)proc.elementAt(i);
      int len1 = v.size();
      if (len1 <= 0) continue;
        if (temp == null) temp = new Vector();
        for(int j = 0; j < len1; j++) {
          s = (String)v.elementAt(j);
          // Each word is filtered with the raw description as %m, so [log4, %m] with description
          // fail becomes [log4, fail]. A word that turns empty, such as a bare $, is dropped, and
          // so is a statement with no words left.
          s = msgFilter.convert(s, description);
          if (s == null || s.length() <= 0) continue;
          temp.add(s);
        }
        if (temp.size() <= 0) continue;
        ret.add(temp);
        temp = null;
    }
    if (ret.size() <= 0) {
      return null;
    } else {
      return ret;
    }
  }
}
