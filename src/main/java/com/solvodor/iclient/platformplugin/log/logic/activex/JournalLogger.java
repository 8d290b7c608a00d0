/*
 * Sends each journal line to the shared Logger under a settable category, by default "iclient.ej",
 * after turning every semicolon into a comma.
 */
package com.solvodor.iclient.platformplugin.log.logic.activex;

import com.solvodor.iclient.log.Logger;

public class JournalLogger {

	private String category = "iclient.ej";

	public JournalLogger() {
	}

	public void write( String value ) {
		String line = value.replaceAll( ";", "," );
		Logger.info( this.category, line );
	}

	public void setCategory( String category ) {
		this.category = category;
	}
}
