/*
 * Thread that loops until the local clock's hour and minute equal the target. It then reads
 * maintenance.runstate through the adapter. In "syn" state it answers the pending request with
 * retcode:time and clears the owner's pending id. Otherwise it tells the owner to answer on its
 * next call.
 */
package com.solvodor.iclient.main.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimeWatcher extends Thread {
	private LAAdapter adapter = null;
	private SubscribeTimeEvent owner;

	private int requestId;
	private int hour;
	private int minute;

	public TimeWatcher(LAAdapter adapter, SubscribeTimeEvent owner) {
		this.owner = owner;
		this.adapter = adapter;
	}

	public void setID(int id) {
		this.requestId = id;
	}

	public void setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public void run() {
		String sHour;
		String sMinute;
		Integer ihour;
		Integer iminute;
		String systime = "";

		// Reads hour and minute from the fields on every pass, not from copies taken at start. At
		// 14:30:05 the formatted string ends in "143005", so characters 8–10 give 14 and 10–12
		// give 30.
		while (true) {
			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			systime = format.format(now);
			sHour = systime.substring(8, 10);
			sMinute = systime.substring(10, 12);
			ihour = new Integer(sHour);
			iminute = new Integer(sMinute);
			// Only hour and minute are compared, so a target that has just passed is matched on
			// the next day.
			if (hour == ihour.intValue() && minute == iminute.intValue()) {
				break;
			}
		}

		Logger.debug(Logger.dev + ".timer", "time over!!!");
		SeprateVar in = new SeprateVar();
		in.setField("name", "maintenance.runstate");
		SeprateVar out = new SeprateVar();

		int result = -1;
		
		if (adapter != null) {
			try {
				result = adapter.syncDoFunc("variable",
						"getVariable", in, out);
			} catch (Exception e) {
				Logger.error(Logger.dev + ".timer", e.getMessage());
			}
		}

		// If the query throws or returns non-zero, nothing is sent and the owner keeps its pending
		// id.
		if (result == 0) {

			if (out.getField("maintenance.runstate")
					.equalsIgnoreCase("syn")) {

				if (adapter != null) {
					try {
						adapter.sendResponse(requestId, new SeprateVar(
								"retcode:time"), 0);
					} catch (Exception e) {
						Logger.error(Logger.dev + ".timer", e.getMessage());
					}
					//reset owner
					owner.setID(0);
					owner.setNeedSend(false);
				}
				
			} else {
				// Defers the reply. The owner's next done call answers with retcode:time and
				// clears the pending id.
				owner.setNeedSend(true);
			}
		}

	}
}
