/*
 * Implements the "Convert" plugin function, which turns a message type and value into a mapped
 * value stored in a shared variable. It reads the type node under root/map in the XML given to
 * setHandle. That node supplies a default value and the destination variable name. Its child "E"
 * plus the value supplies the mapped value and optional info children, each written to its own
 * dest variable. setHandle must run before done; MsgMapPlugIn does this.
 */
package com.solvodor.iclient.platformplugin.msgmap;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;
import com.solvodor.ieasy.util.ixml.INode;
import com.solvodor.ieasy.util.ixml.INodeList;
import com.solvodor.ieasy.util.ixml.XMLParser;

public class ConvertFunc extends IclientPlugInFunc {
    XMLParser parser = null;

    public void setHandle(XMLParser xmlParser) {
        parser = xmlParser;
    }

    public String getName() {
        return "Convert";
    }

    public void done(int id, SeprateVar retval) {
        Variable variable = new Variable();

        String sMsgTp = null;
        String sMsgTpValue = null;
        String sDefaultErrorCode = null;
        String sNodeValue = "";
        String sDestVar = null;
        String xpaths = "";

        // lap is inherited from IclientPlugInFunc; without it no response can be sent, so the call
        // just logs and returns.
        if (lap == null) {
            Logger.error("iclient.dev.msgmap", "Covert method called with lap=null");
            return;
        }
        String msgvar = retval.getField("msgvar");

        // msgvar is either "$name", with the value read from that variable, or "type=value". For
        // example, "RSP=00" gives type RSP and value 00.
        if (msgvar.charAt(0) == '$') {
            sMsgTp = msgvar.substring(1);
            sMsgTpValue = variable.getVariable(sMsgTp);
        } else {
            int equalLocation = msgvar.indexOf('=');
            // Without '$' or '=' the caller gets retcode 1 and nothing is looked up.
            if (equalLocation < 0) {
                Logger.error("iclient.dev.msgmap", "配置错:" + msgvar
                        + "如果是变量必须有$,如果不是则有=号");
                try {
                    lap.sendResponse(id, new SeprateVar("retcode:1"), 0);
                } catch (Exception e) {
                    Logger.error("iclient.dev.msgmap", "Send response failed!");
                }
                return;
            } else {
                sMsgTp = msgvar.substring(0, equalLocation);
                sMsgTpValue = msgvar.substring(equalLocation + 1);
            }
        }

        try {
            // For "RSP=00" this path is root/map/RSP, and the second lookup below uses
            // root/map/RSP/E00.
            xpaths = "root/map/" + sMsgTp;
            INode node = new INode(parser.getNode(xpaths));

            // If this lookup throws, both the default and the destination stay null.
            sDefaultErrorCode = node.getAttributeValue("default");
            sDestVar = node.getAttributeValue("dest");
        } catch (Exception e) {
            Logger.error("iclient.dev.msgmap", "msgmap.xml中解析/取属性 " + xpaths + " 失败:"
                    + e.toString());
        }
        try {
            xpaths = "root/map/" + sMsgTp + "/E" + sMsgTpValue;
            INode node = new INode(parser.getNode(xpaths));
            sNodeValue = node.getNodeValue();

            xpaths += "/info";
            try {
                // Each info child is stored as "dest:value" under its own dest attribute. A
                // failure here is only logged and keeps the mapped value already read.
                INodeList node_list = new INodeList(parser.getNodeList(xpaths));
                int list_count = node_list.getLength();
                for (int i = 0; i < list_count; i++) {
                    INode info_node = new INode(node_list.item(i));
                    variable.setVars(new SeprateVar(info_node
                            .getAttributeValue("dest")
                            + ":" + info_node.getNodeValue()));
                }
            } catch (Exception e) {
                Logger.info("iclient.dev.msgmap", "在msgmap.xml中的错误码没有定义相应的描述信息 " + xpaths + ":"
                        + e.toString());
            }
        } catch (Exception e) {
            Logger.info("iclient.dev.msgmap", "msgmap.xml中解析 " + xpaths + " 失败,使用缺省的erorCode:"
                    + e.toString());
            // The default is used only when the E-node lookup throws; if the type lookup had
            // failed too, it is null here.
            sNodeValue = sDefaultErrorCode;
        }

        try {
            variable.setVars(new SeprateVar(sDestVar + ":" + sNodeValue));
        } catch (Exception e) {
            Logger.info("iclient.dev.msgmap", "set variable:" + sDestVar + " value to " + sNodeValue
                    + "failed:" + e.toString());
        }
        try {
            // A well-formed msgvar always reports retcode 0, even when lookups above failed.
            lap.sendResponse(id, new SeprateVar("retcode:0"), 0);
        } catch (Exception e) {
            Logger.error("iclient.dev.msgmap", "Send response failed!");
        }
    }
}
