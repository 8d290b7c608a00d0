/*
 * Matches magnetic-track strings against the Fit rules. setAppPath must come before init, because
 * init opens appPath + fileName and a null appPath becomes the text "null". init copies the rules
 * and variable names from a FitConfigReader. matcher walks the rules in order and returns
 * {cardType, account, transFlag} for the first hit, or null. getSpecifyTrackIV cuts the IV from
 * the configured track.
 */
package com.solvodor.iclient.platformplugin.fitbean.logic;

import java.util.Vector;
import java.util.regex.Pattern;

public class FitParser {

	private Vector fitList = null;
	private String accnoName = null, cardTypeName = null;
	private String cardIVName = null, transFlagName = null;
	
	/*
	 * 定义的磁道号
	 */
	private int cardTrack = 2;
	/*
	 * 银行卡IV在磁道中的开始位置(0) 结束位置(1)
	 */
	private int[] cardIVOffset = null;

	private String appPath = null;

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	/**
	 * Returns 0 on success and 1 on failure. After a failure, fitList stays null, so matcher's
	 * exception handler catches the error and matcher returns null.
	 */
	public int init(String fileName) {
		int ret = 1;
		try {
			FitConfigReader fit_config_reader = new FitConfigReader(appPath + fileName);
			this.fitList = fit_config_reader.getFitList();
			this.cardTypeName = fit_config_reader.getCardTypeName();
			this.accnoName = fit_config_reader.getAccnoName();
			this.cardIVName = fit_config_reader.getCardIVName();
			this.cardTrack = fit_config_reader.getCardTrack();
			this.cardIVOffset = fit_config_reader.getCardIVOffset();
			this.transFlagName = fit_config_reader.getTransFlagName();
			ret = 0;
		} catch (Exception ex) {
			FitLog.log(this, "initialize fit parser failed..." + ex.getMessage(),
					FitLog.LEVEL_ERROR);
		}

		return ret;
	}

	public String getSpecifyTrackIV(String track1, String track2, String track3) {
		String ret = "";
		if (this.cardTrack == 1) {
			ret = this.extractCardIV(track1);
		} else if (this.cardTrack == 2) {
			ret = this.extractCardIV(track2);
		} else if (this.cardTrack == 3) {
			ret = this.extractCardIV(track3);
		}
		return ret;
	}

	/**
	 * For example, bounds {0,6} on "6222021234" give "622202". A track shorter than the end bound,
	 * a null track, start greater than end, or bounds unset before init all give "".
	 */
	private String extractCardIV(String track) {
		String cardiv = "";
		try {
			if (track.length() >= this.cardIVOffset[1]) {
				cardiv = track.substring(this.cardIVOffset[0], this.cardIVOffset[1]);
			}
		} catch (StringIndexOutOfBoundsException ex) {
			FitLog.log(this, ex.getMessage(), FitLog.LEVEL_ERROR);
		} catch (NullPointerException ex) {
			FitLog.log(this, ex.getMessage(), FitLog.LEVEL_ERROR);
		}

		return cardiv;
	}
	
	public String[] matcher(String track1, String track2, String track3) {
		String ret[] = null;

		try {
			/**
			 * 顺序匹配Vector中寄存的Fit条目。 只要遇到一个匹配到的条目，当即返回。
			 */
			for (int i = 0; i < this.fitList.size(); i++) {
				FitEntry fit_entry = (FitEntry) this.fitList.get(i);

				// Any exception in the loop, such as a non-numeric Offset or a null accnoRange,
				// ends the whole scan with null rather than moving on to the next rule.
				String track = fit_entry.getTrack().trim();
				String cardType = fit_entry.getCardType().trim();
				String offset = fit_entry.getOffset().trim();
				String length = fit_entry.getLength().trim();
				String fitCode = fit_entry.getFitCode().trim();
				String accnoRange[] = fit_entry.getAccnoRange();
				String transFlag = fit_entry.getTransFlag().trim();
				/*
				 * 选择相应的磁道数据进行匹配，存在track1,track2,track3
				 * 3个选择，如果配置错误，该规则永远不会启用。
				 */

				String currentTrack = null;
				// A Track value other than "1", "2" or "3" leaves currentTrack null, so the rule
				// is skipped.
				if (track.equals("1")) {
					currentTrack = track1;
				} else if (track.equals("2")) {
					currentTrack = track2;
				} else if (track.equals("3")) {
					currentTrack = track3;
				}
				// 如果匹配磁道有数据 继续匹配 顺序 磁道标识、偏移 - 卡种 - 卡号
				// 上述3步任意失败则取下个fit entry
				if (currentTrack == null || currentTrack.equals("")
						|| currentTrack.length() < Integer.parseInt(offset))
					continue;
				else {
					// Worked example: track2 is "6222021234567890123", Offset is 0, Length is 4,
					// FitCode is "6222ff" and Account is "0,16". The prefix "6222" matches, and
					// the rest "ff" meets the digits '0' and '2'. The result account is
					// "6222021234567890".
					String temp_track = currentTrack.substring(Integer.parseInt(offset));
					if (temp_track.length() < Integer.parseInt(length))
						continue;
					String trackPrefix = temp_track.substring(0, Integer.parseInt(length));
					// If FitCode is shorter than Length, this throws and ends the scan.
					String fitPrefix = fitCode.substring(0, Integer.parseInt(length));
					if (!fitPrefix.equals(trackPrefix))
						continue;
					else {
						fitCode = fitCode.substring(Integer.parseInt(length));
						String trackRest = temp_track.substring(Integer.parseInt(length));
						// If the rest of FitCode is longer than the rest of the track, there is no
						// else branch, so the rule is skipped.
						if (fitCode.length() <= trackRest.length()) {
							boolean flag = true;
							for (int j = 0; j < fitCode.length(); j++) {
								String fit = fitCode.charAt(j) + "";
								String track_element = trackRest.charAt(j) + "";
								// 'f' or 'F' accepts any one digit; every other character must
								// match exactly.
								if (fit.toLowerCase().equals("f")) {
									if (!Pattern.matches("\\d", track_element)) {
										flag = false;
										break;
									}
								} else {
									if (!track_element.equals(fit)) {
										flag = false;
										break;
									}
								}
							}// for

							// 原有规则均匹配
							if (flag) {
								// accnoRange holds [start, end) within temp_track; for example
								// "0,19" takes the first 19 characters after the offset.
								String accno = temp_track.substring(Integer.parseInt(accnoRange[0]),
										Integer.parseInt(accnoRange[1]));
								// The order cardType, account, transFlag is what callers index by.
								ret = new String[3];
								ret[0] = cardType;
								ret[1] = accno;
								ret[2] = transFlag;
								break;
							} else
								continue;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null when no rule matches or when an exception ended the scan.
		return ret;
	}

	public String getAccnoName() {
		return accnoName;
	}

	public String getCardTypeName() {
		return cardTypeName;
	}

	public String getCardIVName() {
		return cardIVName;
	}

	public String getTransFlagName() {
		return transFlagName;
	}
}
