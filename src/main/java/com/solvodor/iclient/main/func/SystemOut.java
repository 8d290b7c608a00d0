/*
 * Plugin function whose every call ends the JVM with status 0 and sends no reply.
 */
package com.solvodor.iclient.main.func;

import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

public class SystemOut extends IclientPlugInFunc {
    public String getName() {
        return "SystemOut";
    }

    public void done(int id, SeprateVar data) {
        System.exit(0);
    }
}
