/*
 * Hosts one shared VariablePool and exposes it to thirteen named plug-in functions. The
 * constructor builds the pool, points its output path at the backup file, sets the collections to
 * save, loads the main file and then the backup file from the configured directory, and registers
 * each function after handing it this plug-in. Every function reaches the pool through
 * getShareVariable on each call, so a pool swapped in by updateShareVariable is seen by all later
 * calls.
 */
package com.solvodor.iclient.platformplugin.sharevariable;

import com.solvodor.iclient.platformplugin.sharevariable.func.AddVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.ClearAllVariableOfCollectFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.ClearVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.CopyVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.DeleteAllVariableOfCollectFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.DeleteVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.GetAllVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.GetAllVariableOfCollectFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.GetVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.OutToFileFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.ReloadPoolFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.SetVariableFunc;
import com.solvodor.iclient.platformplugin.sharevariable.func.SetVariablesFunc;
import com.solvodor.iclient.platformplugin.sharevariable.logic.VariablePool;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;

public class ShareVariablePlugIn extends CallerHandler {

	/**
	 * Backup file name, joined straight onto the configuration directory; it is both the pool's
	 * output file and the second file loaded. Public so ReloadPoolFunc can read it when reloading.
	 */
	public String poolBack = "variablebackup.xml";
	/**
	 * Main file name, loaded first both here and in ReloadPoolFunc.
	 */
	public String pool = "variable.xml";
	
	/**
	 * Comma-separated collection names handed to the pool once in the constructor; changing the
	 * field later does not reach the pool already built.
	 */
	public String saveCollects = "const,cwc,tfc";
	
	private VariablePool shareVariable = null;
	
	public ShareVariablePlugIn() {
		shareVariable = new VariablePool();
		
		// The directory property is joined without a separator, so a value such as /opt/cfg/ gives
		// /opt/cfg/variablebackup.xml; the property value has to end with one.
		shareVariable.setOutFilePath(IclientProperty.getProperty("iclientcfg")+poolBack);
		
		shareVariable.setSaveCollects(saveCollects);
		// The main file loads before the backup file; ReloadPoolFunc repeats the same order.
		shareVariable.loadVariablePool(IclientProperty.getProperty("iclientcfg")+pool);
		shareVariable.loadVariablePool(IclientProperty.getProperty("iclientcfg")+poolBack);
		
		// 向功能函数处理类中添加该功能函数句柄
		AddVariableFunc func = new AddVariableFunc();
		// Each function needs its handle set before it is called, since its done method reads the
		// pool through it.
		func.setHandle(this);
		addPlugInFunction(func);
		
		ClearAllVariableOfCollectFunc func1 = new ClearAllVariableOfCollectFunc();
		func1.setHandle(this);
		addPlugInFunction(func1);
		
		ClearVariableFunc func2 = new ClearVariableFunc();
		func2.setHandle(this);
		addPlugInFunction(func2);
		
		CopyVariableFunc func3 = new CopyVariableFunc();
		func3.setHandle(this);
		addPlugInFunction(func3);
		
		DeleteAllVariableOfCollectFunc func4 = new DeleteAllVariableOfCollectFunc();
		func4.setHandle(this);
		addPlugInFunction(func4);
		
		DeleteVariableFunc func5 = new DeleteVariableFunc();
		func5.setHandle(this);
		addPlugInFunction(func5);
		
		GetAllVariableFunc func6= new GetAllVariableFunc();
		func6.setHandle(this);
		addPlugInFunction(func6);
		
		GetAllVariableOfCollectFunc func7 = new GetAllVariableOfCollectFunc();
		func7.setHandle(this);
		addPlugInFunction(func7);
		
		GetVariableFunc func8 = new GetVariableFunc();
		func8.setHandle(this);
		addPlugInFunction(func8);
		
		OutToFileFunc func9 = new OutToFileFunc();
		func9.setHandle(this);
		addPlugInFunction(func9);
		
		SetVariableFunc func10 = new SetVariableFunc();
		func10.setHandle(this);
		addPlugInFunction(func10);
		
		SetVariablesFunc func11 = new SetVariablesFunc();
		func11.setHandle(this);
		addPlugInFunction(func11);
		
		ReloadPoolFunc func12 = new ReloadPoolFunc();
		func12.setHandle(this);
		addPlugInFunction(func12);
	}
	
	public VariablePool getShareVariable() {
		return shareVariable;
	}
	
	/**
	 * Replaces the pool for every registered function, as none of them keeps its own reference to
	 * the pool.
	 */
	public void updateShareVariable(VariablePool shareVariable) {
		this.shareVariable = shareVariable;
	}
	
}
