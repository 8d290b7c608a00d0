/*
 * Plugin function that subscribes the adapter to the events string in the "events" field. It gives
 * no reply; AppSynchronizer answers this request id later, when a matching event arrives in "syn"
 * state. The id and list are static, so every instance shares them, and each call replaces the
 * previous pair.
 */
package com.solvodor.iclient.main.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class SubscribeEvents extends IclientPlugInFunc {
    private static int funcID = -1;
    private static String eventList = null;

    public String getName() {
        return "SubscribeEvents";
    }

    public String getEventList() {
        return eventList;
    }

    public int getFuncID() {
        return funcID;
    }

	public void done(int id, SeprateVar data){
		if (lap != null) {
            String sFuncName = "";
            try {
                // The id and list are stored before subscribing, so they remain set even when
                // subscribe throws.
                funcID = id;
                eventList = data.getField("events");
                lap.subscribe(eventList);
                Logger.info(Logger.dev+".appmain",
                            "Subscribe events: " + sFuncName +
                            " success,id = " + id);
            } catch (DeviceException ex) {
                Logger.error(Logger.dev+".appmain",
                            "Subscribe events: " + sFuncName +
                            " catch Exception:" + ex.toString());
            } catch (Exception ex) {
                Logger.error(Logger.dev+".appmain",
                            "Subscribe events: " + sFuncName +
                            " catch Exception:" + ex.toString());

            }
        }
	}
}
