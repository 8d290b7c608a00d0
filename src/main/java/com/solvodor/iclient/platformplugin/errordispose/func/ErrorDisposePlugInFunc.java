/*
 * Handles the gotonode call: it parses the text argument, looks up the error code in the collate
 * file and returns the matching element's parent name as nodename. It also stores the error
 * message in the session variable generalvar.errorMsg through a synchronous call to the variable
 * plug-in's setVariable. A missing or empty errorcode replies with severity 2 and no fields, and a
 * failed lookup or any other exception replies with severity 3.
 */
package com.solvodor.iclient.platformplugin.errordispose.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.errordispose.module.ErrorCollateReader;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

import java.io.IOException;

public class ErrorDisposePlugInFunc extends IclientPlugInFunc{

  /**
   * The property value is joined to the file name with no separator added, so it needs to end with
   * one.
   */
  private String configDir = IclientProperty.getProperty("iclientcfg");
  /**
   * The file is opened once per function object, and the reader parses it on the first lookup and
   * keeps the document, so later edits to the file are not seen.
   */
  private ErrorCollateReader collateReader = new ErrorCollateReader(configDir + "errorcollate.xml");
  public ErrorDisposePlugInFunc() throws IOException{
  }

  public String getName(){
    return "gotonode";
  }

  public void done(int dialogID, String argument) {
    int severity = 0;
    SeprateVar sendVar = new SeprateVar();
    SeprateVar argumentByMessage = new SeprateVar();
    SeprateVar setVarArgument = new SeprateVar();
    SeprateVar setVarReturn = new SeprateVar();
    try {
      //得到错误代码。
      argumentByMessage = new SeprateVar(argument);
      if (argumentByMessage.getField("errorcode") == null || argumentByMessage.getField("errorcode").equals("")) {
        Logger.error("iclient.errordispose", "PlugInFunc(ErrorDisposePlugIn)调用变量处理时参数(errorcode)不存在或是值为空！");
        severity = 2;
        lap.sendResponse(dialogID, sendVar, severity);
        return;
      }

      SeprateVar errorMsg = lookupErrorNode(argumentByMessage.getField("errorcode"));
      sendVar.setField("nodename", errorMsg.getField("nodeName"));

      String errorMsgTmp = errorMsg.getField("errorMsg");
      setVarArgument.setField("name", "generalvar.errorMsg");
      setVarArgument.setField("value", errorMsgTmp);

      // A return of 0 gives severity 0, 2 or 3 give severity 3, and any other value leaves
      // severity at 0; nodename is sent in every case.
      switch (lap.syncDoFunc("variable", "setVariable",setVarArgument, setVarReturn)) {
        case 0:
          severity = 0;
          Logger.info("iclient.errordispose", "PlugInFunc(ErrorDisposePlugInFunc)调用错误处理成功！");
          break;
        case 2:
          severity = 3;
          Logger.error("iclient.errordispose", "PlugInFunc(ErrorDisposePlugInFunc)调用错误处理失败：写errorMsg信息到变量表时传入参数不符要求！");
          break;
        case 3:
          severity = 3;
          Logger.error("iclient.errordispose", "PlugInFunc(ErrorDisposePlugInFunc)调用错误处理失败：写errorMsg信息到变量表时发生异常！");
          break;
      }
      lap.sendResponse(dialogID, sendVar, severity);
    }
    catch (Exception e) {
      Logger.error("iclient.errordispose", "PlugInFunc(ErrorDisposePlugInFunc)调用错误处理出现错误:"+e.toString());
      severity = 3;
      try {
        lap.sendResponse(dialogID, sendVar, severity);
      }catch(Exception ex){
        Logger.error("iclient.errordispose", "IclientPlugInFunc中lap.sendResponse(id,out,ret)错误"+ex.toString());
      }
    }
  }

  /**
   * Prefixes E so a numeric code such as 1001 becomes the element name E1001, since XML names
   * cannot start with a digit. Errors are logged and rethrown as IOException.
   */
  private SeprateVar lookupErrorNode(String argument) throws IOException {
    SeprateVar errorMsg = new SeprateVar();
    String nodeKeyName = "";
    try {
      nodeKeyName = "E" + argument;
      errorMsg = collateReader.getGotoNode(nodeKeyName);

    }
    catch (Exception err) {
      Logger.error("iclient.errordisposeerrorLog", err.toString());
      throw new IOException(err.toString());
    }
    return errorMsg;
  }
}
