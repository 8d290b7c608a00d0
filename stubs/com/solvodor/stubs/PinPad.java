package com.solvodor.stubs;

import com.solvodor.iclient.log.Logger;
import com.solvodor.iclient.message.handle.base.EncryptUtil;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.CallerHandler;
import com.solvodor.iclient.util.SeprateVar;

/**
 * Stand-in for the encrypting PIN pad, a device; no key is ever pressed on it. GenerateMAC
 * computes the MAC of Value with the test key TEST_MAC_KEY and keeps it, as hex text, in the
 * shared variable app.mac. EntryData and EntryPin start an entry that is answered (retcode
 * "cancel") only when CancelEntry ends it. OpenConnection, SetActiveKeys and SetTerminateKeys
 * only answer.
 */
public class PinPad extends CallerHandler {
	public static final String TEST_MAC_KEY = "0123456789ABCDEF";

	private int entryId = -1;

	public static String mac(byte[] data) {
		return EncryptUtil.generate64SingleMAC(TEST_MAC_KEY.getBytes(), data);
	}

	public PinPad() {
		String[] names = { "GenerateMAC", "OpenConnection", "SetActiveKeys", "SetTerminateKeys", "EntryData", "EntryPin",
				"CancelEntry" };
		for (int i = 0; i < names.length; i++) {
			addPlugInFunction(new Function(names[i]));
		}
	}

	private class Function extends StubFunction {
		Function(String name) {
			super(name);
		}

		public void done(int id, SeprateVar in) {
			try {
				synchronized (PinPad.this) {
					if (name.startsWith("Entry")) {
						entryId = id;
						return;
					}
					if (name.equals("CancelEntry") && entryId != -1) {
						lap.sendResponse(entryId, new SeprateVar().setField("retcode", "cancel"), 0);
						entryId = -1;
					}
				}
				if (name.equals("GenerateMAC")) {
					new Variable().setVars(new SeprateVar().setField("app.mac", mac(in.getField("Value").getBytes())));
				}
				lap.sendResponse(id, new SeprateVar().setField("retcode", "0"), 0);
			} catch (Exception e) {
				Logger.error(Logger.dev, "PinPad: " + e.toString());
			}
		}
	}
}
