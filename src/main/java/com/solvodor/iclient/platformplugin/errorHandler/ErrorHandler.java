/*
 * Plug-in entry point that registers the process and init functions and keeps static state shared
 * with the config loader: the variable-pool name and a handler.
 */
package com.solvodor.iclient.platformplugin.errorHandler;

import com.solvodor.iclient.platformplugin.errorHandler.config.HandlerInterface;
import com.solvodor.iclient.platformplugin.errorHandler.func.init;
import com.solvodor.iclient.platformplugin.errorHandler.func.process;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;

public class ErrorHandler extends CallerHandler {

  public static final String ERRORCODE = "errorcode";
  /**
   * Set by ConfigLoader.initData from the errorcode element's variable attribute, or to "variable"
   * when that attribute is absent.
   */
  public static String  VARPOOLNAME = "";
  public static HandlerInterface handler = null;

  public ErrorHandler() {
    addPlugInFunction(new process());
    addPlugInFunction(new init());
  }

  public static String getErrorHandlerCfg() {
    // Joined with no separator, so the iclientcfg property must end with a path separator.
    return IclientProperty.getProperty("iclientcfg") + "errorHandler.xml";
  }
}
