/*
 * Serves a host-command subscription through static state shared by every instance. While no
 * command is pending, the first done call starts a HostCommandListener on the Port parameter in a
 * background thread, and later calls only give that listener the current adapter and request id.
 * Once a command has been recorded with setHostCommand and setHasReceiveCommand(true), the next
 * done call answers with it as retcode and clears it.
 */
package com.solvodor.iclient.message.plugin.func;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.message.configure.parser.MessageFactory;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class HostCommandFunc extends IclientPlugInFunc {
    private static HostCommandListener listener = null;
    private static boolean hasReceiveCommand = false;
    private static String hostCommand = "";
    private static MessageFactory messageFactory = null;

    /**
     * setHasReceiveCommand.
     * @param received boolean
     */
    public void setHasReceiveCommand(boolean received) {
        this.hasReceiveCommand = received;
    }

    /**
     * setHostCommand.
     * @param cmd String
     */
    public void setHostCommand(String cmd) {
        this.hostCommand = cmd;
    }

    /**
     * setHandle.
     * @param messageclient MessageFactory
     */
    public void setHandle(MessageFactory messageclient) {
        this.messageFactory = messageclient;
    }  

    /**
     * getName.
     * @return name String
     */
    public String getName() {
        return "SubscribeHostCommand"; 
    }

    /**
     * done.
     * @param id int
     * @param param SeprateVar
     */
    public void done(int id, SeprateVar param) {
    	// A pending command is sent and cleared only when an adapter is present; otherwise it
    	// stays pending for a later call.
    	if (hasReceiveCommand) {
    		if (super.lap != null) {
      			try {
      				super.lap.sendResponse(id, new SeprateVar("retcode:"
      						+ this.hostCommand), 0);
      				setHasReceiveCommand(false);
      				setHostCommand("");
      			} catch (Exception e) {
      				Logger.error("iclient.host_command", e.getMessage());
      			}
      		} 
    	} else {
    		if (this.listener == null) {
	    		try {
	    			this.listener = new HostCommandListener(this, this.messageFactory);
	    			this.listener.setPort(Integer.parseInt(
	    					     param.getField("Port")));
	    			this.listener.setLap(super.lap);
	    			this.listener.setId(id);
	    			// The accept loop runs on its own thread, so this call returns.
	    			new Thread(this.listener::done).start();
	    		} catch (Exception ex) {
	    			Logger.error("iclient.host_command", 
	    					"param[" + param.toString() + "] error!");
	    		}
    		} else {
    			// Later calls point the existing listener at the newest request, so its replies go
    			// to the current id.
    			this.listener.setLap(super.lap);
    			this.listener.setId(id);
    		}
    	}
    	MessageLogger.flush();
    }
}
