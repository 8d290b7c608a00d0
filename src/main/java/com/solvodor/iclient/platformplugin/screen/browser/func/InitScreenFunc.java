/*
 * Handles "InitScreen": it builds a new BrowserController, parses "<screenName>.scn" into a
 * ScreenProperty, and sets the browser's start content, position, name and size before starting
 * it. Both objects are handed to the other functions before init runs, so they are in place even
 * if init fails. When the configuration asks for a click, java.awt.Robot clicks near the window's
 * location and then moves the pointer. A non-zero init result is answered as RET_FALSE, and so is
 * any exception other than DeviceException.
 */
package com.solvodor.iclient.platformplugin.screen.browser.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.platformplugin.screen.ScreenConstants;
import com.solvodor.iclient.platformplugin.screen.ScreenLogger;
import com.solvodor.iclient.platformplugin.screen.browser.BrowserPlugIn;
import com.solvodor.iclient.platformplugin.screen.browser.logic.BrowserController;
import com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser.ScreenConfigParser;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

import java.awt.Robot;
import java.awt.event.InputEvent;

public class InitScreenFunc extends IclientPlugInFunc {
	private BrowserPlugIn plugIn = null;

	public InitScreenFunc(BrowserPlugIn plugIn) {
		this.plugIn = plugIn;
	}

	public String getName() {
		return "InitScreen";
	}

	public void done(int requestId, SeprateVar s) {
		try {
			BrowserFuncPlugIn context = new BrowserFuncPlugIn(lap, requestId);
			// Each InitScreen replaces the controller and config, then updateFuncHandles republishes
			// them.
			plugIn.setBrowser(new BrowserController());
			// The first argument is the config file path, for example
			// "<iclientcfg>SelfService.scn"; the second is the screen's resource folder,
			// "<iClient>screen/SelfService/".
			ScreenConfigParser configParser = new ScreenConfigParser(
					IclientProperty.getProperty("iclientcfg") + plugIn.screenName 
					+ ".scn",
					IclientProperty.getProperty("iClient") + "screen/" + plugIn.screenName + "/");
			plugIn.setScreenItems(configParser.getScreenItems());

			// Only the first non-empty setting is applied, checked in the order init URL, init
			// image, init colour; when all three are empty none of these browser calls is made.
			if ((plugIn.getScreenItems().getScreenInitUrl() != null)
					&& (!plugIn.getScreenItems().getScreenInitUrl().equals(""))) {
				// The URL and the image are resolved inside the screen's resource folder, while
				// the colour string is passed on unchanged.
				plugIn.getBrowser().setInitHtml(
						IclientProperty.getProperty("iClient") + "screen/" + plugIn.screenName + "/"
								+ plugIn.getScreenItems().getScreenInitUrl());
			} else if ((plugIn.getScreenItems().getScreenInitImage() != null)
					&& (!plugIn.getScreenItems().getScreenInitImage().equals(""))) {
				plugIn.getBrowser().setBrowserBGImage(
						IclientProperty.getProperty("iClient") + "screen/" + plugIn.screenName + "/"
								+ plugIn.getScreenItems().getScreenInitImage());
			} else if ((plugIn.getScreenItems().getScreenInitColor() != null)
					&& (!plugIn.getScreenItems().getScreenInitColor().equals(""))) {
				plugIn.getBrowser().setBrowserBGColor(plugIn.getScreenItems().getScreenInitColor());
			}
			

			// Location and size are "x,y" and "w,h" strings; missing parts or non-numbers throw
			// and are caught below, which answers RET_FALSE.
			String[] location = plugIn.getScreenItems().getScreenLocation().split(",");
			plugIn.getBrowser().setBrowserLocation(Integer.parseInt(location[0].trim()),
					Integer.parseInt(location[1].trim()));
			plugIn.getBrowser().setBrowserName(plugIn.screenName);

			String[] size=plugIn.getScreenItems().getScreenSize().split(",");
			plugIn.getBrowser().setBrowserSize(Integer.parseInt(size[0].trim()),
					Integer.parseInt(size[1].trim()));
			plugIn.updateFuncHandles();

			ScreenLogger.log(this, "invoke InitScreenFunc("
							+ plugIn.screenName + ")...",
					ScreenLogger.LEVEL_INFO);
			// The init result is checked only after the optional click, so a configured click
			// happens even when init fails.
			int ret =  plugIn.getBrowser().init();
			// When this is set, the request waits 2 s, clicks, waits 1 s and then moves the
			// pointer, which adds about 3 s before the answer.
			if (plugIn.getScreenItems().isScreenClick()) {
				
//				定位一个坐标点
				Thread.sleep(2000);
				
				clickAt(Integer.parseInt(location[0].trim()), Integer.parseInt(location[1].trim()));
				Thread.sleep(1000);
				// hoverAt receives the width and height rather than a position, so a size of
				// "800,600" moves the pointer to the absolute screen point (801,601).
				hoverAt(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
			}
			
			if(ret != ScreenConstants.RET_SUCCESS){
				ret = ScreenConstants.RET_FALSE;
			}

			context.returnPlugInExit(ret);

		} catch (DeviceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// context was declared inside the try, so a new BrowserFuncPlugIn is built to answer
			// RET_FALSE; a DeviceException from that is only printed.
			try {
				new BrowserFuncPlugIn(lap, requestId).returnPlugInExit(ScreenConstants.RET_FALSE);
			} catch (DeviceException ex) {
				ex.printStackTrace();
			}
		}
		ScreenLogger.flush();
	}
	
	private void clickAt(int x, int y) {
		
		try {
			// The +1 offset puts the click one pixel right of and below the configured location,
			// so "0,0" clicks at (1,1).
			Robot robot = new Robot();
			// 将鼠标移动到绝对的(X,Y)位置
			robot.mouseMove(x + 1, y + 1);
			// 按下鼠标左键
			robot.mousePress(InputEvent.BUTTON1_MASK);			
			// The left button is held for 100 ms; any Robot error is only logged, and the request
			// still answers with the init result.
			Thread.sleep(100);
			// 松开鼠标左键
			robot.mouseRelease(InputEvent.BUTTON1_MASK);

		} catch (Exception e) {
			ScreenLogger.log(this, "robot error:" + e.getMessage(),
						ScreenLogger.LEVEL_ERROR);
		}
	}
	
	private void hoverAt(int x, int y) {
		try {
			Robot robot = new Robot();
			// 将鼠标移动到绝对的(X,Y)位置
			robot.mouseMove(x + 1, y + 1);		

		} catch (Exception e) {
			ScreenLogger.log(this, "robot error:" + e.getMessage(),
						ScreenLogger.LEVEL_ERROR);
		}
	}
}
