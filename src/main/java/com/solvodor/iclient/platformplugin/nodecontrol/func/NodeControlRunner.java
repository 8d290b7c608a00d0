/*
 * Runs a flow of steps described by a .nod file in the iclientcfg directory. start checks the
 * parameters and calls runFlow. runFlow finds the start node, then repeatedly asks the named
 * plugin's callstep to run the current node and picks the next node from the result. After a
 * successful step, the nodeorerror field chooses between a child of the current node, picked by
 * retcode, and a node supplied by the error plugin's gotonode. The same nodeParams and
 * returnParams objects are passed to every step.
 */
package com.solvodor.iclient.platformplugin.nodecontrol.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.platformplugin.nodecontrol.module.NodeCursor;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

import java.io.IOException;

public class NodeControlRunner {

    /**
     * Read once per runner and joined directly to the .nod file name.
     */
    private String configDir = IclientProperty.getProperty("iclientcfg");

    private NodeCursor cursor;

    private String currentNode;

    private String startNode;

    private String namePrefix;

    private SeprateVar nodeParams = new SeprateVar();

    private SeprateVar returnParams = new SeprateVar();

    private int resultCode;

    /**
     * When this is "0", a failed step restarts the flow at the start node; any other value sends
     * response code 1 and ends the loop.
     */
    private String debugFlag = IclientProperty.getProperty("debug");

    private int funcId;

    private LAAdapter adapter;

    /**
     * Answers the caller with code 2 when filename or pluginname is missing or empty, and code 3
     * when an exception escapes. Responses during the flow itself are sent by runFlow.
     */
    public void start(LAAdapter lap, int id, String params) {
        int pluginfunc_ret = 0;
        adapter = lap;
        funcId = id;
        SeprateVar out = new SeprateVar();
        SeprateVar in = null;
        try {
            in = new SeprateVar(params);
            // filename 或 pluginname 为空时返回参数错误
            if (in.getField("filename") == null || in.getField("pluginname") == null
                    || in.getField("filename").equals("") || in.getField("pluginname").equals("")) {
                Logger.error("iclient.nodecontrol",
                        "PlugInFunc(NodeControlPlugInFunc)调用节点控制时参数不匹配！ filename = "
                                + in.getField("filename") + "     " + "pluginname" + " = "
                                + in.getField("pluginname"));
                lap.sendResponse(id, out, 2);
                return;
            }
            // For example, filename "deposit" gives "deposit.nod" under configDir. With namePrefix
            // empty, nodes are addressed by their plain names.
            String control_xml_file = in.getField("filename") + ".nod";
            namePrefix = "";
            runFlow(control_xml_file, in.getField("pluginname"));
        } catch (Exception ex) {
            pluginfunc_ret = 3;
            Logger.info("iclient.nodecontrol", "PlugInFunc(NodeControlPlugInFunc)调用节点控制出现错误:"
                    + ex.toString());

            try {
                lap.sendResponse(id, out, pluginfunc_ret);
            } catch (Exception e) {
                Logger.error("iclient.nodecontrol", "IclientPlugInFunc中lap.sendResponse(id,out,ret)错误"
                        + e.toString());

            }
        }
    }

    private void runFlow(String xmlFile, String plugInName) throws IOException {
        try {
            boolean isExceptionNode = false;
            cursor = new NodeCursor(configDir + xmlFile);
            // The start node is the one the cursor returns for nodeoffset 1; its name is kept so
            // that failures can restart there.
            cursor.getStartNode("nodeoffset", "1");
            startNode = cursor.nodeName;
            currentNode = startNode;
            nodeParams.setField("nodename", namePrefix + currentNode);
            Logger.info("iclient.nodecontrol", "node 配置文件：" + this.configDir + xmlFile);

            // The loop has no normal exit. It stops only when a failed step in non-debug mode sets
            // isExceptionNode, or when an exception reaches the catch below.
            while (!isExceptionNode) {
                Logger.info("iclient.nodecontrol", "节点名：" + currentNode + "     参数："
                        + returnParams.toString());
                // 0 means success and 1 to 3 are the failures logged below. Any other value
                // matches no case, leaves currentNode unchanged, and runs the same node again.
                this.resultCode = adapter.syncDoFunc(plugInName, "callstep", nodeParams, returnParams);

                Logger.info("iclient.nodecontrol", "PlugInFunc(NodeControlPlugInFunc)：Plug调用返回值 = "
                        + resultCode);
                switch (resultCode) {
                case 1:
                    Logger.error("iclient.nodecontrol", "PlugInFunc(NodeControlPlugInFunc)：目标PlugIn["
                            + "step" + "]——>不支持此[" + "callStep" + "]方法！");
                    if (this.debugFlag.equals("0")) {
                        currentNode = startNode;
                        nodeParams.setField("nodename", namePrefix + currentNode);
                        break;
                    } else {
                        SeprateVar out = new SeprateVar();
                        adapter.sendResponse(funcId, out, 1);
                        isExceptionNode = true;
                        break;
                    }

                case 2:

                    Logger.error("iclient.nodecontrol", "PlugInFunc(NodeControlPlugInFunc)：目标PlugIn["
                            + "step" + "]——>[" + "callStep" + "]方法语法错误！");
                    if (this.debugFlag.equals("0")) {
                        currentNode = startNode;
                        nodeParams.setField("nodename", namePrefix + currentNode);
                        break;
                    } else {
                        SeprateVar out = new SeprateVar();
                        adapter.sendResponse(funcId, out, 1);
                        isExceptionNode = true;
                        break;
                    }

                case 3:

                    Logger.error("iclient.nodecontrol", "PlugInFunc(NodeControlPlugInFunc)：目标PlugIn["
                            + "step" + "]——>[" + "callStep" + "]方法执行过程中出现异常！");
                    if (this.debugFlag.equals("0")) {
                        currentNode = startNode;
                        nodeParams.setField("nodename", namePrefix + currentNode);
                        break;
                    } else {
                        SeprateVar out = new SeprateVar();
                        adapter.sendResponse(funcId, out, 1);
                        isExceptionNode = true;
                        break;
                    }

                case 0:

                    Logger.info("iclient.nodecontrol", "PlugInFunc(NodeControlPlugInFunc)：目标PlugIn["
                            + "step" + "]——>[" + "callStep" + "]方法调用成功！");
                    // The returned node name is used as given; an empty name from resolveNextNode
                    // is still sent to the next callstep.
                    currentNode = resolveNextNode();
                    nodeParams.setField("nodename", namePrefix + currentNode);
                    break;

                }

            }
        } catch (Exception e) {
            try {
                Logger.error("iclient.nodecontrol",
                        "PlugInFunc(NodeControlPlugInFunc)：出现严重错误:" + e.toString());
                adapter.sendResponse(funcId, new SeprateVar(), 1);
            } catch (Exception ex) {
                Logger.error("iclient.nodecontrol",
                        "PlugInFunc(NodeControlPlugInFunc)：AP调用sendResponse方法出现严重错误，退出应用！");
                System.exit(100);
            }
        }

    }

    /**
     * nodeorerror "0" follows the configured child for retcode and "1" asks the error plugin,
     * while any other value yields an empty node name. A null field throws, and runFlow's catch
     * handles it.
     */
    private String resolveNextNode() throws IOException {
        String nodeOrError = returnParams.getField("nodeorerror");
        String nextNode = "";
        if (nodeOrError.equals("0")) {
            nextNode = resolveNodeOnReturn();
        } else if (nodeOrError.equals("1")) {
            nextNode = resolveErrorNode();
        }
        return nextNode;

    }

    /**
     * Passes retcode as errorcode to the error plugin's gotonode. Results 1 to 3 fall back to the
     * start node, 0 uses the returned nodename, and any other result gives an empty name.
     */
    private String resolveErrorNode() throws IOException {
        String errorCode = returnParams.getField("retcode");
        SeprateVar inSeprVar = new SeprateVar();
        SeprateVar outSeprVar = new SeprateVar();
        inSeprVar.setField("errorcode", errorCode);
        String nodeName = "";
        try {
            resultCode = adapter.syncDoFunc("error", "gotonode", inSeprVar, outSeprVar);
            switch (resultCode) {
            case 1:

                Logger.error("iclient.nodecontrol", "目标PlugIn[" + "error" + "]——>不支持此[" + "gotonode"
                        + "]方法！");
                nodeName = startNode;
                break;

            case 2:

                Logger.error("iclient.nodecontrol", "目标PlugIn[" + "error" + "]——>[" + "gotonode"
                        + "]方法语法错误！");
                nodeName = startNode;
                break;

            case 3:

                Logger.error("iclient.nodecontrol", "目标PlugIn[" + "error" + "]——>调用gotonode方法出错！");
                nodeName = startNode;
                break;

            case 0:

                nodeName = outSeprVar.getField("nodename");
                break;

            }
        } catch (DeviceException e) {
            // Wrapped as IOException so that it reaches runFlow's handler and the caller is sent
            // code 1.
            throw new IOException(e.toString());
        }

        return nodeName;

    }

    private String resolveNodeOnReturn() throws IOException {
        String retcode = returnParams.getField("retcode");
        try {
            // A node with children picks the child whose nodeoffset matches retcode; for example,
            // retcode "2" selects the child at offset 2. A node with no children logs a mismatch
            // and restarts from the start node.
            if (cursor.hasChildNode(currentNode)) {
                cursor.getChildNode("nodeoffset", retcode, currentNode);
                // 偏移量不是数字时转到 gotoNode
                Integer.parseInt(cursor.nodeOffSet);
                // The parsed number is discarded; the parseInt call is there only so a non-numeric
                // offset raises the exception below.
                return cursor.nodeName;

            } else {
                Logger.error("iclient.nodecontrol", "Step配置文件" + currentNode
                        + ".xml配置错误：Step执行完毕返回结果与control.xml文件中配置的流程不匹配！");
                return startNode;
            }

        } catch (NumberFormatException e) {
            return cursor.gotoNode;

        } catch (IOException e) {
            throw new IOException(e.toString());
        }

    }
}
