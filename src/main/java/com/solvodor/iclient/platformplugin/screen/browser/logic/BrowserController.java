/*
 * Drives a browser window that runs on its own thread, and blocks callers until the page reports a
 * location change. The constructor links a BrowserEventNotifier to a CurrentUrlTracker and passes
 * both, with a ScreenPerformer, to a BrowserWindow. init starts the window thread once. Later
 * calls send commands through the performer and then wait on the tracker's event queue. Every wait
 * goes through waitForEvent, which ends on the expected event or on the timeout, cancel or error
 * events added by buildWaitEvents. The volatile waiting field lets cancelWait, called from another
 * thread, see whether a waitUrl or waitHtml loop is running.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic;

import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.BrowserEventNotifier;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.BrowserWindow;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.ScreenPerformer;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.sync.EventQueue;

import java.util.Vector;

public class BrowserController {

	/**
	 * 等待标志
	 */
	private volatile boolean waiting = false;

	/**
	 * 执行器
	 */
	private ScreenPerformer performer = null;

	/**
	 * URL跟踪器
	 */
	private CurrentUrlTracker urlTracker = null;

	/**
	 * 当前URL
	 */
	private String currentUrl = null;

	/**
	 * 浏览器窗口
	 */
	private BrowserWindow browserWindow = null;

	/**
	 * 显示浏览器窗口的线程实例
	 */
	private Thread showThread = null;

	/**
	 * 构造器
	 */
	public BrowserController() {
		// The same notifier goes to the window, which feeds it location changes. The tracker
		// registered on it records each URL and queues each event for waitForEvent.
		BrowserEventNotifier eventSource = new BrowserEventNotifier();

		urlTracker = new CurrentUrlTracker();
		eventSource.addBrowserEventListener(urlTracker);

		performer = new ScreenPerformer();

		browserWindow = new BrowserWindow(performer, eventSource);
	}

	/**
	 * 浏览器控制器启动，同时显示窗口
	 * @return int
	 */
	public int init() {
		// 返回结果
		int result = ScreenConstants.RET_FALSE;

		// The tracker's cancel state and queued events are reset before the window thread starts,
		// so the wait below sees only what the window reports from now on.
		try {
			// 清理等待状态
			urlTracker.cancelWaitEvent();
			urlTracker.clearEvents();
			
			String[] waitEvents = {
				"Locationchanged"
			};
			
			// showThread is set once and never cleared. A second init starts no new window and
			// only waits up to 30000 ms for another Locationchanged.
			if (showThread == null) {
				showThread = new ShowWindowThread(this, browserWindow);
				showThread.start();
			}
				
			// Waits up to 30000 ms for the first page's location change. A WaitEventError or an
			// exception leaves result at RET_FALSE.
			String eventResult = waitForEvent(waitEvents, 30000);
			if (eventResult.equals("Locationchanged")) {
				result = ScreenConstants.RET_SUCCESS;
			} 
			else if (eventResult.equals("WaitEventTimeout")) {
				result = ScreenConstants.RET_TIMEOUT;
			}
			else if (eventResult.equals("WaitEventCancel")) {
				result = ScreenConstants.RET_CANCEL;
			}
		} catch (Exception e) {
			ScreenLogger.log(this, "initialize screen activex controler failed..." + e.getMessage(), ScreenLogger.LEVEL_ERROR);
		}
		
		return result;
	}

	
	/**
	 * 设置起始Html
	 * @param html Html串或者Url串
	 */
	public void setInitHtml(String html) {
		browserWindow.setInitUrl(html);
	}
	
	/**
	 * 设置背景色
	 * @param color 背景色定义值
	 */
	public void setBrowserBGColor(String color) {
		browserWindow.setWinBGColor(color);
	}
	
	/**
	 * 设置背景图路径
	 * @param imagePath 图片路径
	 */
	public void setBrowserBGImage(String imagePath) {
		browserWindow.setWinBGImagePath(imagePath);
	}
	
	/**
	 * 设置窗口的位置
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public void setBrowserLocation(int x, int y) {
		browserWindow.setWinLocation(x, y);
	}

	/**
	 * 设置窗口的名称
	 * @param name 窗口名称
	 */
	public void setBrowserName(String name) {
		browserWindow.setWinName(name);
	}
	
	/**
	 * 设置窗口大小
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setBrowserSize(int width, int height) {
		browserWindow.setWinSize(width, height);
	}
	
	/**
	 * 获取当前的URL
	 * @return URL
	 */
	public String getCurrentURL() {
		// Holds the URL last read by waitUrl or waitHtml, and is null until one of them sees a
		// Locationchanged. drawURL and drawHtml never update it.
		return currentUrl;
	}

	/**
	 * 设置等待标志
	 * @param waiting
	 */
	private void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}
	
	
	/**
	 * 等待URL跳转Invoke
	 * @param url      定义的URL
	 * @param urlList  期望的URL列表
	 * @param timeout  超时时间
	 * @return int 执行结果 
	 */
	public int waitUrl(String url, Vector urlList, int timeout) {
		// 执行结果
		int result = ScreenConstants.RET_FALSE;
		
		// Loads url and keeps waiting until the new location contains one of the urlList entries.
		// Each pass restarts the full timeout, so locations that match nothing lengthen the total
		// wait.
		ScreenLogger.log(this, "invoke waitUrl(" + timeout + ")..." , ScreenLogger.LEVEL_INFO);
		
		// 清理事件跟踪器
		urlTracker.clearEvents();

		// 定义等待的事件
		String[] waitEvents = {
			"Locationchanged"
		};

		// 设置URL
		if (performer.setURL(url) == 0) {
			// 等待状态
			boolean waiting = true;
			
			// 设置执行状态为true
			setWaiting(true);

			// The local flag, which shadows the field, controls this loop. The field only tells
			// cancelWait that a wait is in progress.
			while (waiting) {
				// 等待URL变化或者超时
				String eventResult = waitForEvent(waitEvents, timeout);

				// 超时
				if (eventResult.equals("WaitEventTimeout")) {
					result = ScreenConstants.RET_TIMEOUT;
					break;
				}
				// 取消了等待事件
				else if (eventResult.equals("WaitEventCancel")) {
					result = ScreenConstants.RET_CANCEL;
					break;
				} else {
					// 等待结束
					if (eventResult.equals("Locationchanged")) {
						currentUrl = urlTracker.getCurrentUrl();
						// 设置 OK
						for (int i=0; i<urlList.size(); i++) {
							// Matching is by substring. With currentUrl 'page2.html?id=7' and
							// entry 'page2', indexOf gives 0 and the wait succeeds. With an empty
							// urlList no location change succeeds, so only a timeout or a cancel
							// ends the loop.
							if (currentUrl.indexOf((String)urlList.get(i)) != -1) {
								result = ScreenConstants.RET_SUCCESS;
								waiting = false;
								break;
							}
						}
					}
				}
			}

			// Reached after success, timeout or cancel, since both break statements leave the loop
			// to this point.
			setWaiting(false);
		}
		
		ScreenLogger.log(this, "waitUrl() return:" + result, ScreenLogger.LEVEL_INFO);

		return result;
	}
	
	/**
	 * 等待Html跳转Invoke
	 * @param html      定义的Html
	 * @param urlList   期望的URL列表
	 * @param timeout   超时时间
	 * @return int      执行结果 
	 */
	public int waitHtml(String html, Vector urlList, int timeout) {
		// 执行结果
		int result = ScreenConstants.RET_FALSE;
		
		// Same loop as waitUrl, but it loads an HTML string and logs each location seen at debug
		// level.
		ScreenLogger.log(this, "invoke waitHtml(" + timeout + ")..." , ScreenLogger.LEVEL_INFO);
		
		// 清理事件跟踪器
		urlTracker.clearEvents();

		// 定义等待的事件
		String[] waitEvents = {
			"Locationchanged"
		};

		// 设置Html
		if (performer.setText(html) == 0) {
			// 等待状态
			boolean waiting = true;
			
			// 设置执行状态为true
			setWaiting(true);

			while (waiting) {
				// 等待URL变化或者超时
				String eventResult = waitForEvent(waitEvents, timeout);

				// 超时
				if (eventResult.equals("WaitEventTimeout")) {
					result = ScreenConstants.RET_TIMEOUT;
					break;
				}
				// 取消了等待事件
				else if (eventResult.equals("WaitEventCancel")) {
					result = ScreenConstants.RET_CANCEL;
					break;
				} else {
					// 等待结束
					if (eventResult.equals("Locationchanged")) {
						currentUrl = urlTracker.getCurrentUrl();
						ScreenLogger.log(this, "URL=" + currentUrl, ScreenLogger.LEVEL_DEBUG);
						// 设置 OK
						for (int i=0; i<urlList.size(); i++) {
							if (currentUrl.indexOf((String)urlList.get(i)) != -1) {
								result = ScreenConstants.RET_SUCCESS;
								waiting = false;
								break;
							}
						}
					}
				}
			}

			setWaiting(false);
		}
		
		ScreenLogger.log(this, "waitHtml() return:" + result, ScreenLogger.LEVEL_INFO);

		return result;
	}

	/**
	 * 取消等待动作
	 */
	public void cancelWait() {
		
		// Signals the tracker only while a wait loop is running, then blocks the caller for 2000
		// ms. Outside a wait it only logs.
		ScreenLogger.log(this, "isWait=" + waiting, ScreenLogger.LEVEL_INFO);
		
		// 等待中，则取消之
		if (waiting) {
			urlTracker.cancelWaitEvent();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 浏览URL的方法
	 * @param url 待浏览的URL地址
	 * @return int 返回值
	 */
	public int drawURL(String url) {
		
		// Like waitUrl, but with a fixed 30000 ms timeout. Any Locationchanged counts as success,
		// and currentUrl is left unchanged.
		int result = ScreenConstants.RET_FALSE;
		
		ScreenLogger.log(this, "invoke drawURL()..." , ScreenLogger.LEVEL_INFO);
		
		// 清理事件跟踪器
		urlTracker.clearEvents();

		// 定义等待的事件
		String[] waitEvents = {
			"Locationchanged"
		};
		
		// 设置URL
		if (performer.setURL(url) == 0) {
			// 等待URL变化或者超时
			String eventResult = waitForEvent(waitEvents,
					30000);
			// 超时
			if (eventResult.equals("WaitEventTimeout")) {
				result = ScreenConstants.RET_TIMEOUT;
			}
			// 取消了等待事件
			else if (eventResult.equals("WaitEventCancel")) {
				result = ScreenConstants.RET_CANCEL;
			} else {
				// 等待结束
				if (eventResult.equals("Locationchanged")) {
					// 设置 OK
					result = ScreenConstants.RET_SUCCESS;
				}
			}
		}
		
		ScreenLogger.log(this, "drawURL() return:" + result, ScreenLogger.LEVEL_INFO);
		
		return result;
	}
	
	/**
	 * 浏览Html串的方法
	 * @param html 待浏览的Html串
	 * @return int 返回值
	 */
	public int drawHtml(String html) {
		
		// HTML counterpart of drawURL, with the same fixed 30000 ms wait, and any location change
		// succeeds.
		int result = ScreenConstants.RET_FALSE;
		
		ScreenLogger.log(this, "invoke drawHtml()..." , ScreenLogger.LEVEL_INFO);

		// 清理事件跟踪器
		urlTracker.clearEvents();
		
		// 定义等待的事件
		String[] waitEvents = {
			"Locationchanged"
		};

		// 设置Html
		if (performer.setText(html) == 0) {
			// 等待URL变化或者超时
			String eventResult = waitForEvent(waitEvents,
					30000);
			// 超时
			if (eventResult.equals("WaitEventTimeout")) {
				result = ScreenConstants.RET_TIMEOUT;
			}
			// 取消了等待事件
			else if (eventResult.equals("WaitEventCancel")) {
				result = ScreenConstants.RET_CANCEL;
			} else {
				// 等待结束
				if (eventResult.equals("Locationchanged")) {
					// 设置 OK
					result = ScreenConstants.RET_SUCCESS;
				}
			}
		}
		
		ScreenLogger.log(this, "drawHtml() return:" + result, ScreenLogger.LEVEL_INFO);
		
		return result;
	}

	/**
	 * 改变窗口名名称的方法
	 * @param name 新的窗口名称
	 * @return int 返回值
	 */
	public int changeScreenName(String name) {
		ScreenLogger.log(this, "invoke changeScreenName()..." , ScreenLogger.LEVEL_INFO);
	
		// Returns the performer's dispatch result directly; no event wait follows a rename.
		int result = performer.changeScreenName(name);
		
		ScreenLogger.log(this, "changeScreenName() return:" + result, ScreenLogger.LEVEL_INFO);
		
		return result;
	}
	
	/**
	 * 显示窗口的方法
	 * @return int 返回值
	 */
	public int show() {
		ScreenLogger.log(this, "invoke show()..." , ScreenLogger.LEVEL_INFO);
	
		// Like changeScreenName, this waits for no browser event after dispatching.
		int result = performer.show();
		
		ScreenLogger.log(this, "show() return:" + result, ScreenLogger.LEVEL_INFO);
		
		return result;
	}


	/**
	 * 等待事件的方法
	 * @param supportedEvents 支持的事件数组
	 * @param timeOut 超时值
	 * @return String 等到的事件名（期望事件、超时、取消或错误事件）
	 */
	private String waitForEvent(String[] supportedEvents, int timeOut) {

		// 设置为空串
		String eventResult = "";

		// For example, {'Locationchanged'} becomes four names: the expected one plus timeout,
		// cancel and error.
		Vector waitEvents = buildWaitEvents(supportedEvents);

		// 等待结束标志
		boolean end = false;

		// 模拟异步等待的Event队列，采用事件跟踪器
		EventQueue eventExecutor = urlTracker;
		
		// 等待事件消息
		String message = null;
		
		// Messages not in that list are dropped, and the wait repeats with the same timeOut.
		while (!end) {
			// 封装了的等待实现：事件队列+事件监听
			message = eventExecutor.waitForNextEventSync(timeOut);

			// 处理输入的事件
			if (waitEvents.indexOf(message) != -1) {
				// 取出的为特定类型Event,则存入对应的字段中
				eventResult = message;
				break;
			}
		}

		return eventResult;
	}

	/**
	 * 获得本次等待可以得到的事件集合
	 * @param supportedEvents 支持的事件集合
	 * @return
	 */
	private static Vector buildWaitEvents(String[] supportedEvents) {
		// Builds a new list on each call, appending the three shared names after the supported
		// ones.
		Vector result = new Vector();
		
		for (int i=0; i<supportedEvents.length; i++) {
			result.add(supportedEvents[i]);
		}
		
		// 公共事件
		result.add("WaitEventTimeout");
		result.add("WaitEventCancel");
		result.add("WaitEventError");
		
		return result;
	}
}
