/*
 * Holds window settings that are set before show, then builds and runs the SWT window. show
 * creates the Display, Shell and Browser on the calling thread, registers listeners, and runs the
 * event loop until the shell is disposed. Location changes go out through eventSource. A
 * PerformEventHandler registered on the performer lets other threads drive the browser. The
 * display, shell and browser fields are package-private so that the handler can reach them. They
 * are null until show runs, and the settings are read only during show, so later setter calls have
 * no effect on an open window.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex;

import com.solvodor.iclient.platformplugin.screen.ScreenLogger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BrowserWindow {

	/**
	 * Eclipse SWT对象：显示器
	 */
	Display display = null;
	/**
	 * Eclipse SWT对象：外壳
	 */
	Shell shell = null;

	/**
	 * Eclipse SWT对象：浏览器对象
	 */
	Browser browser = null;

	/**
	 * 窗口大小
	 */
	private int[] winSize = {
		800, 600
	};

	/**
	 * 窗口位置
	 */
	private int[] winLocation = {
		0, 0
	};

	/**
	 * 窗口名称
	 */
	private String winName = "Screen";

	/**
	 * 背景色
	 */
	private String winBgColor = "000000";

	/**
	 * 背景图片
	 */
	private String winBgImagePath = "";

	/**
	 * 起始的Url地址
	 */
	private String initUrl = "";

	/**
	 * 执行器
	 */
	private ScreenPerformer performer = null;

	/**
	 * 事件触发器
	 */
	private BrowserEventNotifier eventSource = null;

	/**
	 * 构造函数
	 * @param performer 执行器
	 * @param eventSource 触发器
	 */
	public BrowserWindow(ScreenPerformer performer,
			BrowserEventNotifier eventSource) {
		this.performer = performer;
		this.eventSource = eventSource;
	}

	/**
	 * 设置窗口大小
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setWinSize(int width, int height) {
		winSize[0] = width;
		winSize[1] = height;
	}

	/**
	 * 设置窗口位置
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public void setWinLocation(int x, int y) {
		winLocation[0] = x;
		winLocation[1] = y;
	}

	/**
	 * 设置窗口名称
	 * @param winName 窗口名称
	 */
	public void setWinName(String winName) {
		this.winName = winName;
	}

	/**
	 * 设置背景色
	 * @param winBgColor 背景色定义
	 */
	public void setWinBGColor(String winBgColor) {
		this.winBgColor = winBgColor;
	}

	/**
	 * 设置背景图路径
	 * @param winBgImagePath 图片路径
	 */
	public void setWinBGImagePath(String winBgImagePath) {
		// The regex matches one backslash, so a path such as 'C:\img\bg.png' is stored as
		// 'C:/img/bg.png' for the page's background attribute. A null argument throws.
		this.winBgImagePath = winBgImagePath.replaceAll("\\\\", "/");
	}

	/**
	 * 设置初始Url地址
	 * @param initUrl Url地址
	 */
	public void setInitUrl(String initUrl) {
		this.initUrl = initUrl;
	}

	/**
	 * 显示窗口
	 */
	public void show() {
		// The steps run in order: the shell must exist before the browser that is its child, and
		// listeners are added before the shell opens. The perform handler is registered last, so
		// performer commands have no handler here until this point.
		initDisplayAndShell();
		createBrowser(initUrl);
		initShellEventHandler();
		registerBrowserListeners();
		registerPerformHandler();
		
		shell.open();
	
		// Blocks this thread until the shell is disposed. The display is disposed only after that.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	/**
	 * 初始化外壳
	 */
	private void initDisplayAndShell() {
		display = new Display();
		shell = new Shell(display, SWT.NONE);
		shell.setLayout(new FillLayout());
		shell.setSize(winSize[0], winSize[1]);
		shell.setLocation(winLocation[0], winLocation[1]);

		shell.setText(winName);
		shell.setBackground(new Color(display, 255, 255, 255));
	}

	/**
	 * 创建浏览器对象
	 * @param url 起始的Url
	 * @return int 处理结果
	 */
	private int createBrowser(String url) {
		// 默认结果为不成功
		int result = 1;

		// 新建浏览器对象
		browser = new Browser(shell, SWT.NONE);

		// With defaults, the page has body width='800' height='600' bgcolor='#000000' and an empty
		// background. The oncontextmenu handler blocks the context menu. The 0 or 1 result is
		// ignored by show.
		if ((url == null) || (url.equals(""))) {

			String str = "<html>" + "<head>" +

			"</head>" + "<body oncontextmenu='return false;' scroll='no' width='"
					+ winSize[0]
					+ "' height='"
					+ winSize[1]
					+ "' bgcolor='#"
					+ winBgColor
					+ "' background='" + winBgImagePath + "'>" +

					"</body>" + "</html>";

			if (browser.setText(str))
				result = 0;
		} else {
			if (browser.setUrl(url))
				result = 0;
		}

		return result;
	}

	/**
	 * 注册执行器事件监听
	 * @return
	 */
	private int registerPerformHandler() {
		// Each call to show adds another handler to the same performer.
		performer.addHandleEventListener(new PerformEventHandler(this));

		return 0;
	}

	/**
	 * 注册浏览器监听
	 * @return int
	 */
	private int registerBrowserListeners() {
		// 注册控件监听器
		browser.addControlListener(new ControlListener() {

			public void controlMoved(ControlEvent arg0) {
				ScreenLogger.log(this, "browser->controlMoved",ScreenLogger.LEVEL_DEBUG);
			}

			public void controlResized(ControlEvent arg0) {
				ScreenLogger.log(this, "browser->controlResized",ScreenLogger.LEVEL_DEBUG);
			}
		});

		// 注册焦点监听器
		browser.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent arg0) {
				ScreenLogger.log(this, "browser->focusGained",ScreenLogger.LEVEL_DEBUG);
			}

			public void focusLost(FocusEvent arg0) {
				ScreenLogger.log(this, "browser->focusLost",ScreenLogger.LEVEL_DEBUG);
			}
		});

		// 注册URL变化监听器
		browser.addLocationListener(new LocationListener() {

			public void changed(LocationEvent arg0) {
				ScreenLogger.log(this, "browser->LocationChanged",ScreenLogger.LEVEL_DEBUG);
				// Passes the new location as the event value. This is where the Locationchanged
				// events that BrowserController waits for come from.
				eventSource.executeCompleted("Locationchanged",
						arg0.location);
			}

			public void changing(LocationEvent arg0) {

				ScreenLogger.log(this, "browser->changing",ScreenLogger.LEVEL_DEBUG);

			}
		});

		// 注册打开浏览窗口控制器
		browser.addOpenWindowListener(new OpenWindowListener() {

			public void open(WindowEvent arg0) {
				ScreenLogger.log(this, "browser->open",ScreenLogger.LEVEL_DEBUG);
			}
		});

		// 注册关闭浏览窗口控制器
		browser.addCloseWindowListener(new CloseWindowListener() {

			public void close(WindowEvent arg0) {
				ScreenLogger.log(this, "browser->close",ScreenLogger.LEVEL_DEBUG);
			}
		});

		// 注册进度条更新监听者
		browser.addProgressListener(new ProgressListener() {

			public void changed(ProgressEvent arg0) {
				ScreenLogger.log(this, "browser->ProgressChanged",ScreenLogger.LEVEL_DEBUG);
			}

			public void completed(ProgressEvent arg0) {
				ScreenLogger.log(this, "browser->completed",ScreenLogger.LEVEL_DEBUG);
			}
		});

		// 注册可视化窗口监听者
		browser.addVisibilityWindowListener(new VisibilityWindowListener() {

			public void hide(WindowEvent arg0) {
				ScreenLogger.log(this, "browser->hide",ScreenLogger.LEVEL_DEBUG);
			}

			public void show(WindowEvent arg0) {
				ScreenLogger.log(this, "browser->show",ScreenLogger.LEVEL_DEBUG);
			}
		});

		return 0;
	}

	/**
	 * 注册主窗体的监听
	 * @return int 处理结果
	 */
	public int initShellEventHandler() {
		// 注册焦点监听器
		shell.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent arg0) {
				ScreenLogger.log(this, "shell->focusGained",ScreenLogger.LEVEL_DEBUG);
			}

			public void focusLost(FocusEvent arg0) {
				ScreenLogger.log(this, "shell->focusLost",ScreenLogger.LEVEL_DEBUG);
			}
		});

		// 注册外壳事件监听器
		shell.addShellListener(new ShellListener() {

			public void shellActivated(ShellEvent arg0) {
				ScreenLogger.log(this, "shell->shellActivated",ScreenLogger.LEVEL_DEBUG);
			}

			public void shellClosed(ShellEvent arg0) {
				ScreenLogger.log(this, "shell->shellClosed",ScreenLogger.LEVEL_DEBUG);
			}

			public void shellDeactivated(ShellEvent arg0) {
				ScreenLogger.log(this, "shell->shellDeactivated",ScreenLogger.LEVEL_DEBUG);
			}

			public void shellDeiconified(ShellEvent arg0) {
				ScreenLogger.log(this, "shell->shellDeiconified",ScreenLogger.LEVEL_DEBUG);
			}

			public void shellIconified(ShellEvent arg0) {
				ScreenLogger.log(this, "shell->shellIconified",ScreenLogger.LEVEL_DEBUG);
			}
		});

		return 0;
	}
}
