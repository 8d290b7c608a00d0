/*
 * Script plug-in handler: its constructor registers a single RhinoPlugInFunc as its only plug-in
 * function.
 */
package com.solvodor.iclient.platformplugin.rhino;

import com.solvodor.iclient.platformplugin.rhino.func.RhinoPlugInFunc;
import com.solvodor.iclient.plugininterface.CallerHandler;

/**
 * 脚本插件
 * 
 * 
 */
public class RhinoPlugIn extends CallerHandler {
	public RhinoPlugIn() {
		addPlugInFunction(new RhinoPlugInFunc());
	}
}
