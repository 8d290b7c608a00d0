/*
 * Holds one Fit rule exactly as read from XML. All values stay strings; FitParser trims them and
 * parses offset, length and the account bounds as integers at match time. String fields default to
 * "".
 */
package com.solvodor.iclient.platformplugin.fitbean.logic;

public class FitEntry {
	private String track = "";
	private String cardType = "";
	private String offset = "";
	private String length = "";
	private String fitCode = "";
	/**
	 * Parts of the Account value split on commas; this stays null if the Fit element had no
	 * Account child.
	 */
	private String[] accnoRange = null;
	private String transFlag = "";

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getFitCode() {
		return fitCode;
	}

	public void setFitCode(String fitCode) {
		this.fitCode = fitCode;
	}

	public String[] getAccnoRange() {
		return accnoRange;
	}

	public void setAccnoRange(String[] accnoRange) {
		this.accnoRange = accnoRange;
	}

	public String getTransFlag() {
		return transFlag;
	}

	public void setTransFlag(String transFlag) {
		this.transFlag = transFlag;
	}
}
