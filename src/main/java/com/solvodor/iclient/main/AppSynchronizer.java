/*
 * Entry point and event handler for the appmain process. main loads properties from the path in
 * args[0], configures log4j, starts the bus, registers an LAAdapter named "appmain" with this
 * handler and asks nodecontrol to start node "app" with plugin "step". The handler offers four
 * plugin functions. A subscribed event is answered on the request id that SubscribeEvents stored,
 * and only while the maintenance run state is "syn". Any plugin return, success or error, exits
 * the process.
 */
package com.solvodor.iclient.main;

import com.solvodor.iclient.buscore.BusCore;
import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.main.func.StartHttpServer;
import com.solvodor.iclient.main.func.SubscribeEvents;
import com.solvodor.iclient.main.func.SubscribeTimeEvent;
import com.solvodor.iclient.main.func.SystemOut;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Receives callbacks through the inherited adapter; SubscribeEvents is kept in a field so its
 * stored id and event list can be read when events arrive.
 */
public class AppSynchronizer extends CallerHandler {
    private SubscribeEvents subscribeEvents = null;

    public AppSynchronizer() {
        subscribeEvents = new SubscribeEvents();
        this.addPlugInFunction(subscribeEvents);
        this.addPlugInFunction(new SubscribeTimeEvent());
        this.addPlugInFunction(new StartHttpServer());
        this.addPlugInFunction(new SystemOut());
    }

    /**
     * Fires for a return on any request id. The startnode call in main is the only asynchronous
     * call made here, so its completion ends the process with status 0.
     */
    public void onPlugInReturn(int id,SeprateVar data) {
    	Logger.info(Logger.dev+".appmain", "!!!!!!!!!!!!!!!!!system out!");
        System.exit(0);
    }

    public void onPlugInReturnError(int id,int retCode, SeprateVar data) {
    	Logger.error(Logger.dev+".appmain", "!!!!!!!!!!!!!!!!!system out!");
        System.exit(0);
    }

    //接收到事件时，如需要，向发出者发送一个回执
    public void onPlugInEvent(String source, String eventId,
                              SeprateVar data) {
        // The id of the most recent SubscribeEvents call. That call gets no reply of its own;
        // events arriving later answer it here.
        int id = subscribeEvents.getFuncID();
        try {
            String message = data.getField("Message");
            Logger.info(Logger.dev+".appmain",
                        "appmain receive event: " + source + "-" + eventId +
                        "-" + message);
            //运行状态为同步且事件已被订阅时，把事件消息作为返回码回送给订阅者
            if ( getRunState().equalsIgnoreCase("syn")){
            	// A plain substring search of the raw events string, e.g. "dev:ready" is found in
            	// "dev:ready,dev:fail". Before any subscription the list is null, and the
            	// resulting exception is caught and logged below.
            	if( subscribeEvents.getEventList().indexOf(source + ":" + eventId) != -1){
                SeprateVar var = new SeprateVar();
                var.setField("retcode", message);
                adapter.sendResponse(id, var,0);
                Logger.info(Logger.dev+".appmain",
                            "appmain send response to SubscribeEvents: " +
                            source + "-" + eventId + "-" + message +
                            " to application, id = " + id);
            }
            }
        } catch (Exception exception) {
            Logger.error(Logger.dev+".appmain",
                        "appmain send event " + source + "-" + eventId +
                        " failed:" + exception.toString() + ",id = " + id);
        }

    }
    /**
     * Queries the variable plugin for maintenance.runstate on every call. If the call throws
     * DeviceException the default "run" is returned, so events are not answered.
     */
    private String getRunState(){
    	String runState = "run";
		SeprateVar inPut=new SeprateVar();
		inPut.setField("name","maintenance.runstate");
		SeprateVar outPut=new SeprateVar();
			try {
				adapter.syncDoFunc("variable","getVariable", inPut, outPut);
				runState=outPut.getField("maintenance.runstate");
			} catch (DeviceException e) {
				Logger.error(Logger.dev+".appmain","get variable maintenance.runstate error");
			} 
		return runState;
    }

    public static void main(String[] args) {
        // args[0] is required. With no argument this line throws before logging is configured.
        IclientProperty.loadProperty(args[0].replace("\\", "/"));
        // The iclientcfg value is joined to "log4j.properties" directly, so it must end with a
        // path separator.
        Logger.config(IclientProperty.getProperty("iclientcfg") +
                      "log4j.properties");
        try {
            BusCore.getBusInstance(args[0].replace("\\", "/"));
        } catch (Exception ex) {
            // A bus failure is only logged, and startup goes on to register the adapter.
            Logger.error(Logger.bus, "getBusInstance error:" + ex.toString());
        }
        try {
            LAAdapter la = new LAAdapter("appmain", new AppSynchronizer());
            la.register();
            SeprateVar in=new SeprateVar();
            in.setField("filename", "app");
            in.setField("pluginname", "step");
            int rc = la.asyncDoFunc("nodecontrol", "startnode",
                                    in);
            Logger.debug(Logger.step,
                         la.getName() + ".asyncDoFunc(" + ") rc=" + rc);

        } catch (Exception ex) {
            Logger.error(Logger.bus, "LAAdatper error:" + ex.toString());
        }
    }
}
