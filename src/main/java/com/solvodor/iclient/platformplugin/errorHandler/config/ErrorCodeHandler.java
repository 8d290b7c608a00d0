package com.solvodor.iclient.platformplugin.errorHandler.config;

import java.util.Hashtable;
import java.util.Vector;

public class ErrorCodeHandler implements HandlerInterface
{
  // handle 名称 -> ExecuterInterface
  Hashtable executers = null;
  // 错误码 -> ErrorCode
  Hashtable errorCodes = null;

  private void initTables()
  {
    if (executers == null) executers = new Hashtable();
    if (errorCodes == null) errorCodes = new Hashtable();
  }

  public ErrorCodeHandler()
  {
    initTables();
  }

  /**
   * process 以错误码作为参数执行一个错误码处理. 如果发生错误返回非0,但不抛出异常.
   * code :错误码
   *
   *  @param code 错误码
   *  @return
   *     如果错误处理中没有return子句,则返回"0",如果发生错误,返回"1" ,否则返回错误处理中的"return"子句值.
   */
  public String process(String code)
  {
    // A null code yields "0" and an unknown code yields "1".
    if (code == null) return "0";
    Vector v = null;
    ErrorCode e = null;
    try {
      e = (ErrorCode)errorCodes.get(code);
    } catch(Exception ex) {}
    if (e == null) return "1";
    ExecuterInterface execItf;
    String rtnVal = "0";
    String command = null;
    // buildProcedures gives null when no statement is left, as for an empty list.
    Vector procs = e.buildProcedures();
    String description = e.getFilteredDescription();
    if (description == null) description = "";
    if (procs == null) return rtnVal;
    int len = procs.size();
    if (len <= 0) return rtnVal;
    for(int i = 0; i < len; i++) {
      v = null;
      try {
        v = (Vector)procs.elementAt(i);
      } catch(Exception ex) { v = null; }
      if (v == null) continue;
      try {
        command = (String)v.elementAt(0);
        if (command == null) continue;
        // return stops processing right away; a missing value gives "0".
        if (command.equalsIgnoreCase(ConfigConstants.K_RETURN)) {
          try {
            rtnVal = (String)v.elementAt(1);
          } catch(Exception ex) {}
          if (rtnVal == null) rtnVal = "0";
          return rtnVal;
        }
        try {
          execItf = (ExecuterInterface)executers.get(command);
          // An unknown command name aborts with "1", while a failing executer (an exception or a
          // result other than 0) sets "1" and processing continues.
          if (execItf == null) return "1";
          if (execItf.done(v) != 0) rtnVal = "1";
        } catch(Exception eEx) {
          rtnVal = "1";
        }
      } catch(Exception ex2) {
        continue;
      }
    }
    return rtnVal;
  }

  /**
   * processWithoutDefault || 不执行处理, 总是返回 null.
   * @param code String 错误码
   * @return String null
   */
  public String processWithoutDefault(String code)
  {
    // Always returns null and runs nothing.
    return null;
  }

  /**
   * addExecuter || 插入<handle ></handle>中定义的处理器
   * @param name String 标识名
   * @param exec ExecuterInterface 处理器
   */
  public void addExecuter(String name, ExecuterInterface exec)
  {
    if (name == null || exec == null) return;
    executers.put(name, exec);
  }

  /**
   * addErrorCode || 插入定义的error code处理过程,　<errorcode ></errorcode>中定义
   * @param code String errorcode中的某结点名（即定义的错误码）
   * @param ec ErrorCode
   */
  public void addErrorCode(String code, ErrorCode ec)
  {
    if (code == null || ec == null) return;
    errorCodes.put(code, ec);
  }
}
