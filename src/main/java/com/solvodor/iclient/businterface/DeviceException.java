package com.solvodor.iclient.businterface;

/**
 * Thrown by the bus when a request cannot be sent or answered.
 */
public class DeviceException extends Exception {
	/**
	 * The message is all the exception carries.
	 */
	public DeviceException(String msg) {
		super(msg);
	}
}
