/*
 * Plugin function for timed replies. It allows one pending request at a time, answered by a
 * TimeWatcher thread when the clock reaches the requested hour and minute. If that moment comes
 * while the run state is not "syn", the watcher sets needSend instead. The next call then gets
 * retcode:time at once and the state is cleared.
 */
package com.solvodor.iclient.main.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class SubscribeTimeEvent extends IclientPlugInFunc{
	private TimeWatcher timer = null;
	
	private int pendingId = 0;
	private boolean needSend = false;
	public SubscribeTimeEvent(){
	}

	public void setNeedSend(boolean b){
		needSend = b;
	}
	public void setID(int id){
		pendingId = id;
	}

	public String getName(){
		return "SubscribeTimeEvent";
	}
	
	public void done(int id, SeprateVar data){
		// Replies on the id of the current call, not pendingId.
		if(needSend){
			if(lap != null){
				try{
					lap.sendResponse(id, new SeprateVar("retcode:time"),0);
				}catch(Exception e){
					Logger.error(Logger.dev+".timer",e.getMessage());
				}
			}
			pendingId = 0;
			needSend = false;
			return;
		}
		// Expects "HH:mm", e.g. "07:45" gives hour 7 and minute 45. A missing or malformed value
		// leaves both at 0, so the watcher waits for 00:00.
		String time = data.getField("time");
		int hour = 0;
		int minute = 0;
		try{
			hour = Integer.parseInt(time.substring(0,2));
			minute = Integer.parseInt(time.substring(3,5));
		}catch(Exception e){
			Logger.error(Logger.dev+".timer","param["+data.toString()+"] error!");
		}
		if(pendingId == 0){
			pendingId = id;
			// A new watcher for each pending request: lap is set by now, and a Thread starts
			// only once.
			timer = new TimeWatcher(lap,this);
			timer.setID(id);
			timer.setTime(hour,minute);
			timer.start();
		}else{
			// A second request while one is pending answers the earlier id with retcode:notuse. It
			// then points the running watcher at the new id and time.
			if(lap != null){
				try{
					lap.sendResponse(pendingId, new SeprateVar("retcode:notuse"),0);
				}catch(Exception e){
					Logger.error(Logger.dev+".timer",e.getMessage());
				}
			}
			//overwrite the original one
			pendingId = id;
			timer.setID(id);
			timer.setTime(hour,minute);
		}
	}
}
