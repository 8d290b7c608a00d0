/*
 * Exposes the startnode function and hands each call to a new NodeControlRunner, so separate calls
 * share no flow state.
 */
package com.solvodor.iclient.platformplugin.nodecontrol.func;

import com.solvodor.iclient.plugininterface.IclientPlugInFunc;

public class NodeControlPlugInFunc extends IclientPlugInFunc {

    public void done(int id, String params) {
        NodeControlRunner runner = new NodeControlRunner();
        runner.start(lap, id, params);

    }

    public String getName() {
        return "startnode";
    }

}
