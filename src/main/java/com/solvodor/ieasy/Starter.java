/*
 * Passes the first two command-line arguments to Bootstrap, then exits the process.
 */
package com.solvodor.ieasy;

public class Starter {

	public static void main(String[] args) throws Exception {
		new Bootstrap(args[0], args[1]);
		System.exit(0);
	}

}
