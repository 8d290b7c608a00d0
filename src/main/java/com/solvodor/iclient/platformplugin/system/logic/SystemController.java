/*
 * Runs operating-system commands through Runtime.exec. Reboot and shut down use "shutdown" with
 * the stored delay; setting the clock uses "cmd /c date" and "cmd /c time". Each method waits for
 * its process, returns 0 only when the exit value is 0 and 1 otherwise, and destroys the process
 * afterwards. The delay is instance state set through setDelayTime, and it persists across calls
 * on the same controller.
 */
package com.solvodor.iclient.platformplugin.system.logic;

import java.io.IOException;

public class SystemController {

	/**
	 * Seconds passed to "-t"; starts at 0 and keeps its last value until set again.
	 */
	private int delayTime = 0;
	
	public int Reboot() {
		int result = 1;
		String command;
		Process process = null;
		try {
			// With delayTime 5 the command is "shutdown -r -f -t 5"; "-r" requests a restart.
			command = "shutdown -r -f -t " + delayTime;
			SystemLog.log(this, "restart system...", SystemLog.LEVEL_INFO);
			process = Runtime.getRuntime().exec(command);
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Any nonzero exit value leaves result at 1.
			if (process.exitValue() == 0) {
				result = 0;
			}
		} catch (IOException e) {
			SystemLog.log(this, "restart system failed..." + e.getMessage(),
					SystemLog.LEVEL_ERROR);
		}
		
		//close
		if (process != null) {
			process.destroy();
		}
		return result;
	}

	public int Shutdown() {
		int result = 1;
		String command;
		Process process = null;
		try {
			// "-s" requests a shutdown instead of the restart used by Reboot.
			command = "shutdown -s -f -t " + delayTime;
			SystemLog.log(this, "shut down system...", SystemLog.LEVEL_INFO);
			process = Runtime.getRuntime().exec(command);
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (process.exitValue() == 0) {
				result = 0;
			}
		} catch (IOException e) {
			SystemLog.log(this, "shut down system failed..." + e.getMessage(),
					SystemLog.LEVEL_ERROR);
		}
		
		//close
		if (process != null) {
			process.destroy();
		}
		return result;
	}
	
	public int setSystemTime(String date, String time) {
		int result = 1;
		int dateResult = 1;
		int timeResult = 1;
		Process dateProcess = null;
		Process timeProcess = null;

		try {
			// Only exactly eight characters are accepted; an invalid date leaves dateResult at 1
			// but still lets the time be processed.
			if (date == null || date.equals("") || date.length() != 8) {
				SystemLog.log(this, "the valid format of param 'date' is:yyyymmdd",
						SystemLog.LEVEL_ERROR);
			} else {
				// check the date is number
				Integer.parseInt(date);
				StringBuffer buf = new StringBuffer(date);
				StringBuffer cmdBuff = new StringBuffer();
				// Inserts dashes, so "12345678" becomes "1234-56-78".
				cmdBuff.append(buf.substring(0, 4)).append("-");
				cmdBuff.append(buf.substring(4, 6)).append("-");
				cmdBuff.append(buf.substring(6));
				SystemLog.log(this, "update system date:" + cmdBuff.toString(), SystemLog.LEVEL_INFO);
				// Runtime.exec(String) splits on whitespace, so the repeated spaces produce the
				// same tokens as single spaces.
				cmdBuff.insert(0, "cmd   /c   date   ");
				dateProcess = Runtime.getRuntime().exec(cmdBuff.toString());
				try {
					dateProcess.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dateResult = dateProcess.exitValue();
			}
			
			// The time step runs regardless of the date outcome, so the time can be set even
			// though the date was rejected.
			if (time == null || time.equals("") || time.length() != 6) {
				SystemLog.log(this, "the valid format of param 'time' is:hhmmss",
						SystemLog.LEVEL_ERROR);
			} else {
				// check the time is number
				Integer.parseInt(time);
				StringBuffer buf = new StringBuffer(time);
				StringBuffer cmdBuff = new StringBuffer();
				// Inserts colons, so "123456" becomes "12:34:56".
				cmdBuff.append(buf.substring(0, 2)).append(":");
				cmdBuff.append(buf.substring(2, 4)).append(":");
				cmdBuff.append(buf.substring(4));
				SystemLog.log(this, "update system time:" + cmdBuff.toString(), SystemLog.LEVEL_INFO);
				cmdBuff.insert(0, "cmd   /c   time   ");
				timeProcess = Runtime.getRuntime().exec(cmdBuff.toString());
				try {
					timeProcess.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeResult = timeProcess.exitValue();
			}
			// Both steps must succeed; if either was skipped or failed the result is 1, even if
			// the other command already changed the clock.
			if (dateResult == 0 && 
					timeResult == 0) {
				result = 0;
			}
		} catch (NumberFormatException e) {
			SystemLog.log(this, "input param 'date' or 'time' is NAN..."
							+ e.getMessage(), SystemLog.LEVEL_ERROR);
			result = 1;
		} catch (IOException e) {
			SystemLog.log(this, "update failed..." + e.getMessage(),
					SystemLog.LEVEL_ERROR);
			result = 1;
		}
		
		//close
		if (dateProcess != null) {
			dateProcess.destroy();
		}
		if (timeProcess != null) {
			timeProcess.destroy();
		}
		return result;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	
}
