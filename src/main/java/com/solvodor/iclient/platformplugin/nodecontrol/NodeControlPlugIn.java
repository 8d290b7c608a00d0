/*
 * Registers the startnode function with this plugin when the plugin is constructed.
 */
package com.solvodor.iclient.platformplugin.nodecontrol;

import com.solvodor.iclient.platformplugin.nodecontrol.func.NodeControlPlugInFunc;
import com.solvodor.iclient.plugininterface.CallerHandler;

public class NodeControlPlugIn extends CallerHandler {
    public NodeControlPlugIn() {
        this.addPlugInFunction(new NodeControlPlugInFunc());
    }
}
