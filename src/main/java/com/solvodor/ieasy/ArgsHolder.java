package com.solvodor.ieasy;

/**
 * Keeps the launcher's arguments for class c, which Bootstrap creates by name.
 */
class ArgsHolder {
	static String dir;
	static String cryptVal;

	/**
	 * Writes static fields, so each new instance replaces the values every reader sees.
	 */
	public ArgsHolder(String dir, String cryptVal) {
		ArgsHolder.dir = dir;
		ArgsHolder.cryptVal = cryptVal;
	}
}
