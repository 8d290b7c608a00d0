/*
 * Registers four plug-in functions with the caller handler, and all of them share one
 * MessageFactory built from the Message forms directory under the iclientcfg property. Each
 * function gets the factory through setHandle before it is added. If building the factory or any
 * function throws, the stack trace is printed and only the functions added before the failure stay
 * registered.
 */
package com.solvodor.iclient.message.plugin;

import com.solvodor.iclient.message.configure.parser.MessageFactory;
import com.solvodor.iclient.message.plugin.func.Business4MobileFunc;
import com.solvodor.iclient.message.plugin.func.Business4MobileTLVFunc;
import com.solvodor.iclient.message.plugin.func.BusinessFunc;
import com.solvodor.iclient.message.plugin.func.HostCommandFunc;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;

public class MessagePlugIn extends CallerHandler {

    public MessagePlugIn(){
        MessageFactory messageFactory = null;
        try{
            // The property value is joined to "FORMS/Message/" with nothing in between, so it
            // needs a trailing separator for the path to point inside the config directory.
            messageFactory = new MessageFactory(IclientProperty.getProperty("iclientcfg") + "FORMS/Message/");
            BusinessFunc businessFunc = new BusinessFunc();
            businessFunc.setHandle(messageFactory);
            this.addPlugInFunction(businessFunc);
            Business4MobileFunc business4MobileFunc = new Business4MobileFunc();
            business4MobileFunc.setHandle(messageFactory);
            this.addPlugInFunction(business4MobileFunc);
            Business4MobileTLVFunc business4MobileTLVFunc = new Business4MobileTLVFunc();
            business4MobileTLVFunc.setHandle(messageFactory);
            this.addPlugInFunction(business4MobileTLVFunc);
            HostCommandFunc hostCommandFunc = new HostCommandFunc();
            hostCommandFunc.setHandle(messageFactory);
            this.addPlugInFunction(hostCommandFunc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
