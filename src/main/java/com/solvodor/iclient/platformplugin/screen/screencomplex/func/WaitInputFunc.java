/*
 * Handles WaitScreen: it shows a screen on the screen plug-in while the pinpad plug-in collects
 * either plain data or a PIN, and replies with a retcode. The request's screenname and
 * encryptmode, after "$" variables are resolved, pick the screen and the mode; "no" selects plain
 * entry with the plug-in's fixed settings, anything else selects PIN entry with the caller's keys
 * and the page's timeout. Each path sets the pinpad's active and terminate keys, clears the
 * plug-in's event waiter, starts entry asynchronously, blocks on the screen's WaitScreen, waits up
 * to 1000 ms for an event, and may then cancel entry. InitComplex must have set the handle first.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.PageInfo;
import com.solvodor.iclient.platformplugin.screen.screencomplex.ScreenComplexPlugIn;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class WaitInputFunc extends IclientPlugInFunc {

    private ScreenComplexPlugIn plugIn = null;

    public void setHandle(ScreenComplexPlugIn plugIn) {
        this.plugIn = plugIn;
    }

    public String getName() {
        return "WaitScreen";
    }

    public void done(int requestId, SeprateVar request) {
        // Stays "1" unless a path below sets it, so an empty screenname or a failed key setup
        // replies with retcode 1.
        String exitCode = "1";

        try {

            PlugInContext context = new PlugInContext(lap, requestId);

            String encrypterName = plugIn.encrypterPluginName;
            String screenPlugInName = plugIn.screenPluginName;

            // ActiveKeys and TerminateKeys from the request are used only on the PIN path.
            String screenname = request.getField("screenname");
            String encryptmode = request.getField("encryptmode");

            String activeKeys = request.getField("ActiveKeys");
            String terminateKeys = request.getField("TerminateKeys");

            if ((screenname == null) || screenname.equals("")) {
                ScreenLogger.log(this, "input parameter 'screenname' is NULL/EMPTY...", ScreenLogger.LEVEL_ERROR);
            } else {
                if ((encryptmode == null) || encryptmode.equals("")) {
                    encryptmode = "no";
                }

                // Values that begin with "$" are replaced by shared variables; an unset one gives
                // "", and an empty encryptmode still means non-PIN entry.
                screenname = context.getVarFromGather(screenname);
                encryptmode = context.getVarFromGather(encryptmode);
                if (encryptmode.equals("")) {
                    encryptmode = "no";
                }

                if (screenname == null || screenname.equals("")) {
                    ScreenLogger.log(this, "get parameter 'screenname' is  failed...", ScreenLogger.LEVEL_ERROR);
                }else{
                    if (encryptmode.equals("no")) {
                        String autoEnd = plugIn.autoEnd;
                        String maxLen = plugIn.maxLen;
                        String activeKeysIndex = plugIn.activeKeysIndex;
                        // The plain path ignores the caller's keys: active keys come from the key
                        // list at the plug-in's index, terminate keys are empty and Timeout is
                        // "-1".
                        String activeKeysValue = plugIn.parser.getActiveKeys(activeKeysIndex);
                        String terminateKeysValue = "";
                        SeprateVar encryptorVar = new SeprateVar();
                        encryptorVar.setField("AutoEnd", autoEnd).setField("MaxLen", maxLen).setField("ActiveKeys", activeKeysValue).setField("TerminateKeys", terminateKeysValue).setField("Timeout", "-1").setField("screenname", screenname);

                        // 设定激活键列表
                        int rc = callPlugInWithData(encrypterName, "SetActiveKeys", encryptorVar);
                        // The same encryptorVar goes to SetActiveKeys, SetTerminateKeys, EntryData
                        // and WaitScreen, and the chain stops with retcode 1 at the first step
                        // that does not return 0.
                        if (rc == 0) {
                            rc = callPlugInWithData(encrypterName, "SetTerminateKeys", encryptorVar);
                            if (rc == 0) {
                                SeprateVar screenVar = new SeprateVar();
                                // The waiter is cleared before entry starts, ahead of the screen
                                // wait and the event poll that follow.
                                plugIn.syncObj.clearEvents();
                                //enter data on pinpad
                                lap.asyncDoFunc(encrypterName, "EntryData", encryptorVar);
                                //wait for the screen
                                lap.syncDoFunc(screenPlugInName, "WaitScreen", encryptorVar, screenVar);
                                String timeoutEvent = plugIn.syncObj.waitForNextEventSync(1000);
                                // If the wait returns "1", entry is cancelled and the reply stays
                                // "1"; otherwise entry is cancelled too, and the screen's retcode
                                // is replied only when that cancel succeeds.
                                if(timeoutEvent.equals("1")){
                                    callPlugIn(encrypterName, "CancelEntry");
                                }else{
                                    rc = callPlugIn(encrypterName, "CancelEntry");
                                    if (rc == 0) {
                                        exitCode = screenVar.getField("retcode");
                                    }
                                }
                            }
                        }
                    } else {
                        String pinAutoEnd = plugIn.pinAutoEnd;
                        String pinMaxLen = plugIn.pinMaxLen;
                        String minLen = plugIn.minLen;
                        String echo = plugIn.echo;

                        // 从SCN文件中取得timeout值
                        PageInfo pageInfo = (PageInfo) plugIn.screenParser.getScreenItems().getScreenItems().get(screenname);
                        // A page that the configuration lacks has no timeout of its own; WaitScreen
                        // then refuses it.
                        int timeout = pageInfo == null ? 0 : pageInfo.getTimeout();
                        // Example: a page timeout of 0 falls back to the screen-wide init timeout,
                        // so with 30000 there the pinpad gets Timeout "30000".
                        if (timeout == 0) {
                            timeout = plugIn.screenParser.getScreenItems().getScreenInitTimeout();
                        }
                        // 调用设置各项参数

                        request.setField("AutoEnd", pinAutoEnd).setField("MaxLen", pinMaxLen).setField("MinLen", minLen).setField("ActiveKeys", activeKeys).setField("TerminateKeys", terminateKeys).setField("Echo", echo).setField("screenname", screenname).setField("Timeout", timeout + "");

                        // 设定激活键列表
                        int rc = callPlugInWithData(encrypterName, "SetActiveKeys", request);
                        // SetActiveKeys received the caller's own request, now carrying its
                        // ActiveKeys and TerminateKeys plus the fixed PIN settings, screenname and
                        // Timeout; the same object goes on to SetTerminateKeys, EntryPin and
                        // WaitScreen.
                        if (rc == 0) {
                            rc = callPlugInWithData(encrypterName, "SetTerminateKeys", request);
                            if (rc == 0) {
                                plugIn.syncObj.clearEvents();
                                SeprateVar screenVar = new SeprateVar();

                                //开启输密设备输入
                                lap.asyncDoFunc(encrypterName, "EntryPin", request);
                                //等待屏幕输入
                                lap.syncDoFunc(screenPlugInName, "WaitScreen", request, screenVar);

                                // 1000ms检查一次屏幕事件是否触发完成
                                String timeoutEvent = plugIn.syncObj.waitForNextEventSync(1000);
                                // The reply is the screen's retcode either way; the check below
                                // only decides whether entry is cancelled. For example, event "1"
                                // with retcode "0" cancels entry and replies "0", while event "1"
                                // with retcode "timeout" skips the cancel.
                                exitCode = screenVar.getField("retcode");
                                if (!timeoutEvent.equals("1")|| (timeoutEvent.equals("1") && exitCode.equals("timeout"))) {
                                        exitCode = screenVar.getField("retcode");
                                } else {
                                    callPlugIn(encrypterName, "CancelEntry");
                                }
                            }

                        }
                    }
                }
            }
            // Reached on every path that gets past the context, including the parameter errors
            // above.
            context.returnPlugInExit(exitCode);

        } catch (DeviceException e) {
            e.printStackTrace();
        }

        ScreenLogger.flush();
    }

    /**
     * Sends the method with an empty request and returns 0 only when the adapter call returns 0
     * and the response's retcode is "0"; any other result, or a DeviceException, gives 1.
     */
    private int callPlugIn(String pluginname, String method) {
        int result = 1;
        String retcode;

        SeprateVar response = new SeprateVar();

        try {
            int rc = lap.syncDoFunc(pluginname, method, new SeprateVar(), response);
            if (rc == 0) {
                retcode = response.getField("retcode");
                if (retcode.equals("0")) {
                    result = 0;
                }
            }
        } catch (DeviceException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works like callPlugIn but forwards sv as the request, and logs sv with the error instead of
     * printing a stack trace.
     */
    private int callPlugInWithData(String pluginname, String method, SeprateVar sv) {
        int result = 1;
        String retcode;

        SeprateVar response = new SeprateVar();

        try {
            int rc = lap.syncDoFunc(pluginname, method, sv, response);
            if (rc == 0) {
                retcode = response.getField("retcode");
                if (retcode.equals("0")) {
                    result = 0;
                }
            }
        } catch (DeviceException e) {
            ScreenLogger.log(this, "set " + sv.toString() + " failed..." + e.getMessage(), ScreenLogger.LEVEL_ERROR);
        }

        return result;
    }


}
