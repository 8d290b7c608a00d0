/*
 * Registers the error-dispose function; opening its collate file can throw IOException, which
 * leaves this constructor.
 */
package com.solvodor.iclient.platformplugin.errordispose;

import com.solvodor.iclient.platformplugin.errordispose.func.ErrorDisposePlugInFunc;
import com.solvodor.iclient.plugininterface.CallerHandler;

import java.io.IOException;

public class ErrorDisposePlugIn extends CallerHandler{

  public ErrorDisposePlugIn() throws IOException{
    addPlugInFunction(new ErrorDisposePlugInFunc());
  }

}
