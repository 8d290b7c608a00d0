/*
 * Carries out named commands from ScreenPerformer on the SWT UI thread through display.syncExec.
 * syncExec blocks the caller until the runnable ends, so resultCode is final when handle returns.
 * Each known command first calls Browser.clearSessions. resultCode is reset to RET_FALSE at the
 * start of every call, so an unknown name or a failed browser call returns RET_FALSE.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex;

import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.event.perform.PerformEventListener;

import org.eclipse.swt.browser.Browser;

/**
 * 命令执行事件处理类
 */
class PerformEventHandler implements PerformEventListener {

	/**
	 * 处理代码
	 */
	int resultCode;

	/**
	 * 网页面浏览对象
	 */
	final BrowserWindow browserWindow;

	/**
	 * 构造函数
	 * @param browserWindow
	 */
	PerformEventHandler(BrowserWindow browserWindow) {
		this.browserWindow = browserWindow;
		// 默认为不成功
		resultCode = ScreenConstants.RET_FALSE;
	}

	/**
	 * 处理命令执行事件
	 * @param eventName 命令类型
	 * @param eventValue 事件值
	 * @return 返回码
	 */
	public int handle(String eventName, final String eventValue) {
		// 每条命令默认为不成功
		resultCode = ScreenConstants.RET_FALSE;

		// 设置Browser的Url地址
		if (eventName.equals("SetUrl")) {
			// SWT widgets may only be used on their display's thread, and handle is called from
			// other threads, so each command is wrapped this way.
			browserWindow.display.syncExec(new Runnable() {
				final String value = eventValue;

				public void run() {
					// 清理Session
					Browser.clearSessions();
					
					// Focus is forced only when the browser lacks it. The Show command forces it
					// every time.
					if (!browserWindow.browser.isFocusControl()) {
						browserWindow.shell.forceActive();
						browserWindow.shell.forceFocus();
						browserWindow.browser.setFocus();
						browserWindow.browser.forceFocus();
					}

					// 设置Url
					if (browserWindow.browser.setUrl(value))
						resultCode = ScreenConstants.RET_SUCCESS;
				}
			});
		}
		// 显示窗口
		else if (eventName.equals("Show")) {
			browserWindow.display.syncExec(new Runnable() {
				public void run() {
					// 清理Session
					Browser.clearSessions();
					// 显示外壳
					browserWindow.shell.forceActive();
					browserWindow.shell.forceFocus();
					browserWindow.browser.setFocus();
					browserWindow.browser.forceFocus();
					// 设置成功
					resultCode = ScreenConstants.RET_SUCCESS;
				}
			});
		}
		// 设置Browser的Html串
		else if (eventName.equals("SetText")) {
			browserWindow.display.syncExec(new Runnable() {
				final String value = eventValue;

				public void run() {
					// 清理Session
					Browser.clearSessions();
					
					
					if (!browserWindow.browser.isFocusControl()) {
						browserWindow.shell.forceActive();
						browserWindow.shell.forceFocus();
						browserWindow.browser.setFocus();
						browserWindow.browser.forceFocus();
					}

					// 设置Html
					if (browserWindow.browser.setText(value))
						resultCode = ScreenConstants.RET_SUCCESS;
				}
			});
		}
		// 修改窗口的名称
		else if (eventName.equals("ChangeScreenName")) {
			// Only renames the shell text, which always succeeds.
			browserWindow.display.syncExec(new Runnable() {
				final String value = eventValue;

				public void run() {
					// 清理Session
					Browser.clearSessions();
					// 设置窗口的名称
					browserWindow.shell.setText(value);
					// 设置成功
					resultCode = ScreenConstants.RET_SUCCESS;
				}
			});
		}
		// 执行脚本
		else if (eventName.equals("Execute")) {
			// browser.execute returns false when the script cannot run, which leaves RET_FALSE.
			browserWindow.display.syncExec(new Runnable() {
				final String value = eventValue;

				public void run() {
					// 清理Session
					Browser.clearSessions();
					// 执行脚本
					if (browserWindow.browser.execute(value))
						resultCode = ScreenConstants.RET_SUCCESS;
				}
			});
		}

		// An unknown event name returns 1.
		return resultCode;
	}
}
