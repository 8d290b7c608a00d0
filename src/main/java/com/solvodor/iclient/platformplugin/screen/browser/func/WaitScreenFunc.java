/*
 * Handles "WaitScreen": it shows a configured page, waits until the browser reaches one of that
 * page's return targets or the time runs out, and then answers with the text configured for the
 * target that was reached. The page is found the same way as in DrawScreen: the "screenname"
 * field, a gather lookup to a page id, then the page HTML with parameters filled in. After a
 * success, the query string of the final URL is also copied into the gather store. Early failures
 * answer directly; otherwise ret and retInfo decide the answer sent at the end.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.BrowserPlugIn;
import com.solvodor.iclient.platformplugin.screen.browser.logic.BrowserController;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.PageInfo;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.ScreenProperty;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WaitScreenFunc extends IclientPlugInFunc {
	private BrowserController browser = null;
	private ScreenProperty screenItems = null;
	private BrowserPlugIn plugIn = null;

	public WaitScreenFunc(BrowserPlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public void setHandle(BrowserController browser, ScreenProperty screenItems) {
		this.browser = browser;
		this.screenItems = screenItems;
	}

	public String getName() {
		return "WaitScreen";
	}

	public void done(int requestId, SeprateVar s) {
		// Because ret starts as RET_FALSE, a missing browser or configuration is answered
		// RET_FALSE by the final block.
		int ret = ScreenConstants.RET_FALSE;
		String retInfo = null;
		try {
			BrowserFuncPlugIn context = new BrowserFuncPlugIn(lap, requestId);
			if (browser == null || screenItems == null) {

				ScreenLogger.log(this, plugIn.screenName
						+ " not init...", ScreenLogger.LEVEL_ERROR);
			} else {
				//当执行WAIT时取消SHOW成功后的状态
				//确保后续WAIT能够正常发生
				browser.cancelWait();
				String screenPage = s.getField("screenname");
				if (screenPage == null || screenPage.equals("")) {
					ScreenLogger.log(this,
							"input parameter 'screenname' is NULL/EMPTY...",
							ScreenLogger.LEVEL_ERROR);
					context.returnPlugInExit(ScreenConstants.RET_FALSE);
				} else {
					// 将pagename替换为xml设置的页面id pagename => page id
					screenPage = context.getVarFromGather(screenPage);
					if (screenPage != null && !screenPage.equals("")) {
						PageInfo page = screenItems
								.getPageProperty(screenPage);
						if (page == null) {
							ScreenLogger.log(this, screenPage + " undefined at " + plugIn.screenName
									+ "...", ScreenLogger.LEVEL_ERROR);
							
							context.returnPlugInExit(ScreenConstants.RET_FALSE);
						} else {
							int screen_timeout = screenItems.getScreenInitTimeout();
							int page_timeout = page.getTimeout();

							String url = page.getPageHtmlStream();
							if (url != null && !url.equals("")) {

								ScreenLogger.log(this, "invoke WaitScreenFunc("
												+ screenPage + ")...",
										ScreenLogger.LEVEL_INFO);
								url = context.insertParamValue(url);
								// The return list maps target page names (the keys) to answer text
								// (the values); only the keys are passed to waitHtml, and the
								// value is read at the end.
								Hashtable retList = page.getReturnList();

								ScreenLogger.log(this,
										"ret size=" + retList.size(),
										ScreenLogger.LEVEL_DEBUG);

								// Hashtable key order is undefined, so the order of retPages, and
								// therefore which key wins when several match, depends on the
								// table's internal order.
								Enumeration<String> enu = retList.keys();

								Vector<String> retPages = new Vector<String>();
								while (enu.hasMoreElements()) {
									String key = enu.nextElement();
									retPages.add(key);
								}

								ScreenLogger.log(this,
										"result ret size=" + retPages.size(),
										ScreenLogger.LEVEL_DEBUG);

								// A page timeout of 0 (TIMEOUT_PAGE_UNDEFINE) falls back to the
								// screen-wide value: page 0 with screen 30000 waits 30,000 ms,
								// while page 5000 waits 5,000 ms.
								if (page_timeout == 0) {
									ret = browser.waitHtml(url, retPages, screen_timeout);
								} else {
									ret = browser.waitHtml(url, retPages, page_timeout);
								}
								//如果取消则直接返回,不执行SAVE等操作
								if(ret == ScreenConstants.RET_CANCEL){
									// On cancel this returns without answering and without
									// flushing the log buffer.
									return;
								}
								else if (ret == ScreenConstants.RET_SUCCESS) {
									String currentUrl = null;

									try{
										// The URL is decoded as ISO-8859-1; the fallback in the
										// catch uses the single-argument decode, which relies on
										// the platform default encoding.
										currentUrl = URLDecoder.decode(browser.getCurrentURL(),"ISO-8859-1");
									}
									catch(UnsupportedEncodingException ex ){
										ScreenLogger.log(this, ex.getMessage(), ScreenLogger.LEVEL_ERROR);
										currentUrl = URLDecoder.decode(browser.getCurrentURL());
									}
									String retPage = "";
									
									int size = retPages.size();
									// Matches "<key>.htm" in the current URL; if none matches,
									// retPage is the last key, or "" for an empty list.
									for (int i = 0; i < size; i++) {
										retPage = retPages.get(i);
										ScreenLogger.log(this,
												i + "URL=" + currentUrl + "|ret URL="
														+ retPage, ScreenLogger.LEVEL_DEBUG);
										// The match is a plain substring search, so key "menu"
										// matches ".../menu.htm?x=1" and also ".../submenu.htm".
										if (currentUrl.indexOf(retPage+".htm") != -1) {
											ScreenLogger.log(this, "same...",ScreenLogger.LEVEL_DEBUG);
											break;
										}
									}

									//将RETURN中的?后面的数据也保存到GATHER中
							        int ipos = currentUrl.indexOf("?");
							        if(ipos !=-1){
							        	String gatherUrl = currentUrl.substring(ipos+1);
							        	try{
							        		// A query such as "a=1&b=2" becomes "a:1|b:2" before
							        		// it is parsed into a SeprateVar; if this step fails,
							        		// the error is logged and the wait still counts as a
							        		// success.
							        		String gatherTmp = gatherUrl.replaceAll("=",":");
							        		gatherTmp = gatherTmp.replaceAll("&","|");
							        		SeprateVar temp = new SeprateVar(gatherTmp);
							        		ScreenLogger.log(this, temp.toString(), ScreenLogger.LEVEL_DEBUG);
							        		context.saveVarsToGather(temp);
							        	}
							        	catch(Exception ee){		        				        	
							        		ScreenLogger.log(this,
							        			"save parameter to gather failed..." + ee.getMessage(),
							        			ScreenLogger.LEVEL_ERROR);
							        	}
							        }
							        // With an empty return list retPage is "", so the lookup gives
							        // null unless "" is itself a key.
							        retInfo = (String)retList.get(retPage);
								}
							} else {
								ScreenLogger.log(this, screenPage + " url undefined at " + plugIn.screenName
										+ "...", ScreenLogger.LEVEL_ERROR);
								
								context.returnPlugInExit(ScreenConstants.RET_FALSE);
							}
						}
					} else {

						ScreenLogger.log(this,
								"get parameter 'screenname' is  failed...",
								ScreenLogger.LEVEL_ERROR);
						context.returnPlugInExit(ScreenConstants.RET_FALSE);
					}
				}
			}
			// A success answers the reached target's text, and only when that text is non-empty; a
			// timeout answers the string "timeout", RET_FALSE answers 1, and any other code
			// matches no branch.
			if (ret == ScreenConstants.RET_SUCCESS) {
				if(retInfo != null && !retInfo.equals("")){
					context.returnPlugInExit(retInfo);
				}
			} else if (ret == ScreenConstants.RET_TIMEOUT) {
				context.returnPlugInExit(ScreenConstants.RET_STR_TIMEOUT);
			} else if (ret == ScreenConstants.RET_FALSE) {
				context.returnPlugInExit(ScreenConstants.RET_FALSE);
			}

		} catch (DeviceException e) {
			// A DeviceException is only printed and no answer is sent, but the log buffer is still
			// flushed.
			e.printStackTrace();
		}
		ScreenLogger.flush();
	}
}
