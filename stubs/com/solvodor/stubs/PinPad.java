package com.solvodor.stubs;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.message.handle.base.EncryptUtil;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Stand-in for the encrypting PIN pad, a device. GenerateMAC computes the MAC of Value with the
 * test key TEST_MAC_KEY and keeps it, as hex text, in the shared variable app.mac.
 */
public class PinPad extends CallerHandler {
	public static final String TEST_MAC_KEY = "0123456789ABCDEF";

	public static String mac(byte[] data) {
		return EncryptUtil.generate64SingleMAC(TEST_MAC_KEY.getBytes(), data);
	}

	public PinPad() {
		addPlugInFunction(new IclientPlugInFunc() {
			public String getName() {
				return "GenerateMAC";
			}

			public void done(int id, SeprateVar in) {
				try {
					new Variable().setVars(new SeprateVar().setField("app.mac", mac(in.getField("Value").getBytes())));
					lap.sendResponse(id, new SeprateVar().setField("retcode", "0"), 0);
				} catch (Exception e) {
					Logger.error(Logger.dev, "PinPad: " + e.toString());
				}
			}
		});
	}
}
