/*
 * Registers one Convert function backed by msgmap.xml. The file is located by appending its name
 * directly to the iclientcfg property, so that value must end with a path separator. If reading or
 * parsing fails, the error is logged and no function is added.
 */
package com.solvodor.iclient.platformplugin.msgmap;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.ieasy.util.ixml.XMLParser;
import com.solvodor.ieasy.util.ixml.XMLParserException;

import java.io.File;

public class MsgMapPlugIn extends CallerHandler {

    public MsgMapPlugIn() {
        try {
            XMLParser parser = new XMLParser(new File(IclientProperty.getProperty("iclientcfg")
                    + "msgmap.xml"));
            ConvertFunc convertFunc = new ConvertFunc();
            convertFunc.setHandle(parser);
            this.addPlugInFunction(convertFunc);
        } catch (XMLParserException e) {
            Logger.error("iclient.dev.msgmap", "读取/解析 msgmap.xml 失败:" + e.getMessage());
        }
    }

}
