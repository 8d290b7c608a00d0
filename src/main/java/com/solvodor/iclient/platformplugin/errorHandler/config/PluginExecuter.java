/*
 * Runs a handle statement by calling a function of another plug-in through the adapter. The
 * parameters come from the var template set at construction. done copies each name and value with
 * %n references filled from the statement's words, drops the empty ones, and passes the rest to
 * syncDoFunc, whose return code becomes the result.
 */
package com.solvodor.iclient.platformplugin.errorHandler.config;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 以插件功能调用方式执行处理语句
 */

public class PluginExecuter implements ExecuterInterface
{
  int plainState  = 0,
          escapeState = 1;
  LAAdapter adapter = null;
  String pluginName; String funcName; String reserved;
  /**
   * Template of name/value pairs from the handle's var elements; done only reads it.
   */
  SeprateVar params = null;

  public PluginExecuter(String pname, String fname, SeprateVar parameters, LAAdapter adapter)
  {
    pluginName = pname;
    funcName = fname;
    params = parameters;
    setLap(adapter);
  }

  public void setLap(LAAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * substituteParams ||　参数替换, %n 替换为 args 的第 n 个元素, %% 输出 %
   * @param message String
   * @param args Vector
   * @return String
   */

  private String substituteParams(String message, Vector args)
  {
    if (message == null) return null;
    if (args == null) return message;
    if (args.size() <= 0) return message;
    int len = message.length();
    if (len <= 0) return message;
    StringWriter sw = new StringWriter();
    char ch = '\000';
    final int paramState = 0, textState = 1;
    // After a lone % the state is paramState until the next character; a % at the very end writes
    // nothing.
    int state = textState;
    int p = -1;
    String arg = null;
    int len1 = args.size();
    for(int i = 0; i < len; i++) {
      ch = message.charAt(i);
      switch(ch) {
        case ConfigConstants.M_PARAM:
          if (state == paramState) {
            sw.write(ch);
            state = textState;
          } else {
            state = paramState;
          }
          break;
        default:
          if (state == textState) {
            sw.write(ch);
            break;
          }
          if (state == paramState) {
            // Radix 9 accepts only 0 to 8, so %9 is written out as text. With args [notify, E100],
            // %0 gives notify and %1 gives E100, while %5 writes nothing because it is past the
            // end.
            p = Character.digit(ch, 9);
            if (p >= 0) {
              if (p < len1) {
                arg = null;
                try {
                  arg = (String)args.elementAt(p);
                } catch(Exception ex) {}

                if (arg != null) {
                  sw.write(arg);
                }
              }
            } else {
              sw.write(ConfigConstants.M_PARAM);
              sw.write(ch);
            }
          }
          state = textState;
       }
    }

    return sw.toString();
  }

  /**
   * done || 插件方式调用
   * @param args Vector
   * @return int
   */
  public int done(Vector args)
  {
    if (args == null) return 0;
    // Without an adapter, no call is made and 0 is returned.
    if (adapter == null) return 0;
    int rc = 0;
    SeprateVar out = new SeprateVar();
    SeprateVar in = new SeprateVar();
    String fieldName = null, newValue = null, newName = null;
    try {
      Enumeration enu = params.fields();
      while(enu.hasMoreElements()) {
        fieldName = (String)enu.nextElement();
        newValue = substituteParams(params.getField(fieldName), args);
        newName = substituteParams(fieldName, args);
        // A name or value that becomes empty is left out of the call's input.
        if (newValue != null && newName != null && newValue.length() > 0
                && newName.length() > 0) {
                in.setField(newName, newValue);
        }
      }
      rc = adapter.syncDoFunc(pluginName, funcName, in, out);
      Logger.debug("iclient.errorhandler", "pluginExecuter rc=" + rc + "  " + pluginName + " " + funcName + " " + in.toString());
    } catch(Exception ex) {
      Logger.debug("iclient.errorhandler", "pluginExecuter error  " + pluginName + " " + funcName + " " + in.toString());
      Logger.debug("iclient.plugin", ex);
      // -1 is non-zero, so ErrorCodeHandler.process turns it into "1".
      rc = -1;
    }
    return rc;
  }
}
