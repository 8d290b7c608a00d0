/*
 * Stores both arguments in ArgsHolder, then instantiates class c by name.
 */
package com.solvodor.ieasy;

class Bootstrap {
	public Bootstrap(String dir, String cryptVal) {
			new ArgsHolder(dir, cryptVal);
		try {
			Object target = 
				Class.forName("com.solvodor.ieasy.c").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
