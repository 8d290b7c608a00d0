package com.solvodor.iclient.platformplugin.screen.browser.logic.activex;

import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.perform.PerformEvent;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.perform.PerformEventDispatcher;

/**
 * Each method turns a command into a PerformEvent whose name PerformEventHandler matches exactly;
 * renaming one side breaks the other.
 */
public class ScreenPerformer extends PerformEventDispatcher {
	
	/**
	 * 构造函数
	 */
	public ScreenPerformer() {
	}
	
	/**
	  * 执行脚本
	  * @param script 脚本
	  * @return 执行结果
	  */
	 public int execute(String script) {
		 return fireEvent(new PerformEvent(this, "Execute", script));
	}

	 /**
	  * 设置html
	  * @param html 待显示的html串
	  * @return 执行结果
	  */
	 public int setText(String html) {
		 return fireEvent(new PerformEvent(this, "SetText", html));
	}

	 /**
	  * 设置Url
	  * @param url 待显示的Url地址
	  * @return 执行结果
	  */
	 public int setURL(String url) {
		 return fireEvent(new PerformEvent(this, "SetUrl", url));
	}

	 /**
	  * 显示窗口
	  * @return 执行结果
	  */
	 public int show() {
		 // Show carries no value, so the handler must not read it for this command.
		 return fireEvent(new PerformEvent(this, "Show", null));
	}

	 /**
	  * 修改窗口的名称
	  * @param name 新的窗口名称
	  * @return 执行结果
	  */
	 public int changeScreenName(String name) {
		 return fireEvent(new PerformEvent(this, "ChangeScreenName", name));
	}
}
