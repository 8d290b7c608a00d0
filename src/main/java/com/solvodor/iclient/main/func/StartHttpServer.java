/*
 * Plugin function that starts a SocketListener on the port in the "Port" field. It replies
 * retcode:0 once the thread is started, or retcode:1 if Port is missing or not a number.
 */
package com.solvodor.iclient.main.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class StartHttpServer extends IclientPlugInFunc{
	public StartHttpServer(){
	}

	public String getName(){
		return "StartHttpServer";
	}

	public void done(int id, SeprateVar data){
		try{
			// The reply does not wait for the socket to bind. A bind failure happens later inside
			// the listener thread and is only logged there.
			new SocketListener(Integer.parseInt(data.getField("Port"))).start();
		}catch(Exception e){
			Logger.error(Logger.dev+".HttpServer","param["+data.toString()+"] error!");
			if(lap != null){
				try{
					lap.sendResponse(id, new SeprateVar("retcode:1"),0);
				}catch(Exception e1){
					Logger.error(Logger.dev+".HttpServer",e1.getMessage());
				}
			}
			return;
		}

		if(lap != null){
			try{
				lap.sendResponse(id, new SeprateVar("retcode:0"),0);
			}catch(Exception e){
				Logger.error(Logger.dev+".HttpServer",e.getMessage());
			}
		}
	}
}
