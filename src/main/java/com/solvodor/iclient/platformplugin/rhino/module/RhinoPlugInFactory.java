/*
 * Keeps one LAAdapter and two SeprateVar values in static fields so other code can fetch them;
 * each getter returns null until newInstance has been called.
 */
package com.solvodor.iclient.platformplugin.rhino.module;

import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

public class RhinoPlugInFactory
{
    private static RhinoPlugInFactory instance = null;
    private static LAAdapter adapter = null;
    private static SeprateVar inVar = null;
    private static SeprateVar responseVar = null;

    static 
    {
            instance = new RhinoPlugInFactory();
    }
    /**
     * Each call replaces all three values, and null arguments are stored as given.
     */
    public static void newInstance(LAAdapter adapter1, SeprateVar inVar1, SeprateVar responseVar1)
    {
        adapter = adapter1;
        inVar = inVar1;
        responseVar = responseVar1;
    }
	public static LAAdapter getInstance() {
		return adapter;
	}
	public static SeprateVar getInVar() {
		return inVar;
	}
	public static SeprateVar getResponseVar() {
		return responseVar;
	}
    
}
