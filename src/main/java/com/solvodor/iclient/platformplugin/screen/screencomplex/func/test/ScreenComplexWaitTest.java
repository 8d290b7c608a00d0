/*
 * A JUnit 3 test that drives the ScreenComplex plugin by hand. It sets the app.language shared
 * variable, pauses, initialises PinPad, SopScreen and Screen, and then calls InitComplex. After
 * that it calls WaitScreen over and over with an encrypted password-entry request. A result that
 * contains "cancel" is printed and the screen is shown again; any other result is printed to
 * standard error and ends the JVM.
 */
package com.solvodor.iclient.platformplugin.screen.screencomplex.func.test;

import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.pluginunit.PlugInUnitBuger;
import com.solvodor.iclient.util.SeprateVar;

import junit.framework.TestCase;

/**
 * ScreenComplex WaitScreen插件测试类
 *
 */
public class ScreenComplexWaitTest extends TestCase {

	/**
	 * 测试函数
	 */
	public void testDoneIntSeprateVar() {

		try {
			LAAdapter lap = PlugInUnitBuger.getLaapInstance();
			
			/*生成共享变量*/
			Variable var = new Variable();
			SeprateVar outVar = new SeprateVar();
			var.setVars(new SeprateVar("app.language:chinese"));
			// The pause runs between setting the shared variable and the first plugin call.
			Thread.sleep(5000);
			/**
			 * 初始化其他相关插件
			 */
			lap.syncDoFunc("PinPad", "OpenConnection", new SeprateVar(), outVar);
			
			lap.syncDoFunc("SopScreen", "initScreen", new SeprateVar(""), outVar);
			
			lap.syncDoFunc("Screen", "initScreen", new SeprateVar(""), outVar);
			
			
			/**
			 * 初始化ScreenComplex插件
			 */
			lap.syncDoFunc("ScreenComplex", "InitComplex", new SeprateVar(), outVar);
			
			// The loop has no exit condition of its own, so only the System.exit branch or an
			// exception leaves it.
			while(true){
				
				/**
				 * 调用WaitScreen，界面显示
				 */
				lap.syncDoFunc("ScreenComplex", "WaitScreen", new SeprateVar("screenname:密码输入|encryptmode:yes|ActiveKeys:NUMBERS,ENTER,CANCEL,CLEAR|TerminateKeys:ENTER,CANCEL,CLEAR"), outVar);
				
				// The whole outVar is turned into text and searched, so "cancel" appearing
				// anywhere in it counts as a cancel.
				String ret = outVar.toString();
				// 取消时继续等待，其他返回时退出
				if(ret.indexOf("cancel")!=-1){
					System.out.println("ScreenComplex return:"+ret);
				}else{
					System.err.println("ScreenComplex return:"+ret);
					// System.exit stops the whole JVM, including the test runner, so any later
					// test in the same run does not execute.
					System.exit(0);
				}
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	public void testSetHandle() {
		fail("Not yet implemented");
	}

}
