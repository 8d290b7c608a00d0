/*
 * Holds the shared return codes, millisecond timeouts, browser method names and event names used
 * by the screen plug-in functions.
 */
package com.solvodor.iclient.platformplugin.screen;

public class ScreenConstants {

	// exec的执行结果，正常执行ok返回值为0
	public static final int RET_SUCCESS = 0;
	/**
	 * DrawScreen, ShowScreen and InitScreen turn any non-zero browser result into RET_FALSE;
	 * WaitScreen handles RET_TIMEOUT and RET_CANCEL on their own.
	 */
	public static final int RET_FALSE = 1;
	public static final int RET_TIMEOUT = 2;
	/**
	 * WaitScreen answers a timeout with this string instead of the number RET_TIMEOUT.
	 */
	public static final String RET_STR_TIMEOUT = "timeout";
	public static final int RET_CANCEL = 3;

	// timeout设置的定义值
	public static final int TIMEOUT_PAGE_UNDEFINE = 0;

	/**
	 * 1000*30 is 30,000 ms, or thirty seconds.
	 */
	public static final int TIMEOUT_SCREEN_DEFAULT = 1000*30;

	public static final int TIMEOUT_APP = 1000*30;

	public static final int TIMEOUT_ADD_TIMEOUT = 1000;

	public static final int TIMEOUT_INFINITY = -1;

	// webbrowser的ActiveX的调用方法名
	public static final String METHOD_EXECUTE = "Execute";
	public static final String METHOD_SETTEXT = "SetText";
	public static final String METHOD_SETURL = "SetUrl";
	public static final String METHOD_SHOW = "Show";
	public static final String METHOD_CHANGE_SCREEN_NAME = "ChangeScreenName";

	public final static String EVENT_NAME_LOCATIONCHANGED = "Locationchanged";
	public final static String EVENT_NAME_SHELLACTIVATED = "ShellActivated";
	public final static String EVENT_NAME_SHELLDEACTIVATED = "ShellDeactivated";
	public final static String EVENT_NAME_ERROR = "WaitEventError";
	public final static String EVENT_NAME_TIMEOUT = "WaitEventTimeout";
	public final static String EVENT_NAME_CANCEL = "WaitEventCancel";

	public final static String DEFAULT_TIMEOUT_PAGE = "DefaultTimeoutPage";
	/**
	 * This holds the same text as EVENT_NAME_ERROR, and the timeout pair also match, but the
	 * cancel pair differs: "WaitEventCancel" against "WaitEventCanceled".
	 */
	public final static String WAIT_EVENT_NAME_ERROR = "WaitEventError";
	public final static String WAIT_EVENT_NAME_TIMEOUT = "WaitEventTimeout";
	public final static String WAIT_EVENT_NAME_CANCELED = "WaitEventCanceled";
}
