/*
 * Expands error messages and statement words: $name becomes a variable's value, %m becomes the
 * caller's argument, and a backslash-n pair becomes a line break. convert scans the message once
 * as a small state machine, gathering a variable name until whitespace or the end, then resolving
 * it through resolveVariable.
 */
package com.solvodor.iclient.platformplugin.errorHandler.config;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;

import java.io.StringWriter;

/**
 * VariableMessageFilter 对错误消息替换变量
 * 如 message = 发送账户$amount1失败,原因%m
 * $后的名称用变量值替换, 如果没有取到值, 返回$后原始名称.
 * 如果没有设置lap, 返回$后原始名称.
 */

public class VariableMessageFilter implements MessageFilterInterface {
  private LAAdapter adapter = null;
  /**
   * Returns "" for a null key and the key itself when no adapter is set or the variable has no
   * value.
   */
  private String resolveVariable(String key)
  {
    if (key  == null) return "";
    if (adapter == null) return key;
    // The adapter only gates the lookup; the value itself comes from a new Variable instance.
    String out = new Variable().getVariable(key);
    if (out == null || out.length() == 0) out = key;
    return out;
  }

  public void setLap(LAAdapter adapter)
  {
    this.adapter = adapter;
  }

  public String convert(String message, String arg)
  {
    // $名称 替换为变量值, $$ 输出 $, %m 替换为 arg, \n 替换为换行.
    // 空白字符结束变量名.
    final int plain = 0, escape = 1, inVar = 2;
    // Name of the variable being gathered.
    String s ="";
    if (message == null) return null;
    int len = message.length();
    if (len <= 0) return message;
    StringWriter sw = new StringWriter();
    char ch = '\000';
    int state = plain;
    // i starts at -1 and is advanced before each read; the extra condition runs one more round
    // when a backslash-n pair ends the message, so its line break is still written.
    for(int i = -1; i < len - 1 || ch == '\uFFFF'; ) {
      if (ch == '\uFFFF') {
        ch = '\n';
      } else {
        i ++;
        ch = message.charAt(i);
      }
      switch(ch) {
        case '$':
          if (state == escape) {
            sw.write('$');
            state = plain;
          } else {
            state = escape;
            s = "";
          }
          break;
        case '%':
          // Inside $ or a name, the % is dropped.
          if (state ==escape || state == inVar) {
            break;
          }
          // The next character is consumed in every case: %m writes arg, while 100%x gives just
          // 100; a % at the very end is kept.
          if (i < len - 1) {
            // 取下一个char
            char ch1 = message.charAt(i + 1);
            if (ch1 == 'm') {
              sw.write(arg);
            }
            i ++;
            state = plain;
          } else {
            sw.write(ch);
            state = plain;
          }
          break;
        case '\\':
          if (i < len - 1 && message.charAt(i + 1) == 'n') {
            // 用特殊字符标记, 下一轮输出换行
            ch = '\uFFFF';
            i ++;
          } else {
            sw.write(ch);
          }
          break;
         default:
            // Only whitespace or control characters end a name, so $amt, reads the name "amt,"; a
            // $ followed by whitespace is dropped.
            if (ch <= ' ') {
              if (state == inVar) {
                sw.write(resolveVariable(s));
                sw.write(ch);
                state = plain;
              } else if (state == escape) {
                sw.write(ch);
                state = plain;
              } else {
                sw.write(ch);
              }
            } else if (state == plain) {
                sw.write(ch);
            } else if(state == inVar) {
                s += ch;
            } else if(state == escape) {
                s += ch;
                state = inVar;
            }
            break;
      }
    }
    // Example: "acct $amount1 failed %m" with arg timeout and amount1 set to 500 gives "acct 500
    // failed timeout"; with no value set, it gives "acct amount1 failed timeout".
    if (state == inVar && s.length() > 0) sw.write(resolveVariable(s));
    return sw.toString();
  }
}
