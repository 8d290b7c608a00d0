package com.solvodor.iclient.message.handle.base;

import com.solvodor.iclient.message.logger.MessageLogger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 数字格式辅助类
 * 
 * <br/>定义了很多格式化方法，主要用于格式化交易数据
 */
public class NumericalFormater {

	/**
	 * 数字的格式化方法
	 * 
	 * @param originalValue
	 *            原始值
	 * @param fmt
	 *            数字格式
	 * @param locale
	 *            国家化选择
	 * @return 格式字符串
	 */
	public static String formatNumber(double originalValue, String fmt,
			Locale locale) {
		String rst = "";
		try {
			// The cast assumes the locale's NumberFormat is a DecimalFormat. A ClassCastException
			// or a bad pattern is logged and "" is returned. applyPattern replaces the locale's
			// pattern but keeps its separators.
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(locale);
			df.applyPattern(fmt);

			rst = df.format(originalValue);
		} catch (Exception e) {
			MessageLogger.log(new NumericalFormater(),
					"format number error:" + e.getMessage(),
					MessageLogger.LEVEL_ERROR);
		}
		return rst;
	}

	/**
	 * 数字的格式化方法
	 * 
	 * <br/>自动获取本地化
	 * 
	 * @param originalValue
	 *            原始值
	 * @param fmt
	 *            数字格式
	 * @return 格式字符串
	 */
	public static String formatNumber(double originalValue, String fmt) {
		return NumericalFormater.formatNumber(originalValue, fmt, Locale
				.getDefault());
	}

	/**
	 * 金额的格式化方法
	 * 
	 * @param originalValue
	 *            原始值
	 * @param fmt
	 *            金额格式
	 * @param locale
	 *            国家化选择
	 * @return 格式字符串
	 */
	public static String formatCurrency(double originalValue, String fmt,
			Locale locale) {
		String rst = "";
		try {
			// fmt replaces the currency layout, so a currency symbol appears only if fmt contains
			// ¤.
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getCurrencyInstance(locale);
			df.applyPattern(fmt);
			rst = df.format(originalValue);
		} catch (Exception e) {
			MessageLogger.log(new NumericalFormater(),
					"format currency error:",
					MessageLogger.LEVEL_ERROR);
		}
		return rst;
	}

	/**
	 * 金额的格式化方法
	 * 
	 * <br/>自动获取本地化
	 * 
	 * @param originalValue
	 *            原始值
	 * @param fmt
	 *            金额格式
	 * @return 格式字符串
	 */
	public static String formatCurrency(double originalValue, String fmt) {
		return NumericalFormater.formatCurrency(originalValue, fmt, Locale
				.getDefault());
	}

	/**
	 * 金额的格式化方法
	 * 
	 * <br/>调用NumberFormat.getCurrencyInstance()
	 * 
	 * @param originalValue
	 *            原始值
	 * @return 格式字符串
	 */
	public static String formatCurrency(double originalValue) {
		String rst = "";
		try {
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getCurrencyInstance();
			rst = df.format(originalValue);
		} catch (Exception e) {
			MessageLogger.log(new NumericalFormater(),
					"format currency error:"+e.getMessage(),
					MessageLogger.LEVEL_ERROR);
		}
		return rst;
	}

	/**
	 * 百分比的格式化方法
	 * 
	 * @param originalValue
	 *            原始值
	 * @param fmt
	 *            百分比格式
	 * @param locale
	 *            国家化选择
	 * @return 格式字符串
	 */
	public static String formatPercent(double originalValue, String fmt,
			Locale locale) {
		String rst = "";
		try {
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getPercentInstance(locale);
			// The pattern decides the scaling: "#0.0%" turns 0.25 into "25.0%", while "#0.00"
			// gives "0.25".
			df.applyPattern(fmt);
			rst = df.format(originalValue);
		} catch (Exception e) {
			MessageLogger.log(new NumericalFormater(),
					"format percent error:" + e.getMessage(),
					MessageLogger.LEVEL_ERROR);
		}
		return rst;
	}

	/**
	 * 百分比的格式化方法
	 * 
	 * <br/>自动获取本地化
	 * 
	 * @param originalValue
	 *            原始值
	 * @param fmt
	 *            百分比格式
	 * @return 格式字符串
	 */
	public static String formatPercent(double originalValue, String fmt) {
		return NumericalFormater.formatPercent(originalValue, fmt, Locale
				.getDefault());
	}

	/**
	 * 百分比的格式化方法
	 * 
	 * <br/>自动获取本地化
	 * 
	 * @param originalValue
	 *            原始值
	 * @return 格式字符串
	 */
	public static String formatPercent(double originalValue) {
		String rst = "";
		try {
			// The default percent pattern multiplies by 100 and rounds to a whole number, so 0.256
			// shows as 26 percent.
			DecimalFormat df = (DecimalFormat) NumberFormat.getPercentInstance();
			rst = df.format(originalValue);
		} catch (Exception e) {
			MessageLogger.log(new NumericalFormater(),
					"format percent error:" + e.getMessage(),
					MessageLogger.LEVEL_ERROR);
		}
		return rst;
	}

	/**
	 * 按格式转换为字符串，值为null或"0"时返回空串
	 * 
	 * @param value
	 * @param formatStr
	 * @return String
	 */
	public static String numberFormat(BigDecimal value, String formatStr) {
		// signum treats 0, 0.00 and 0E+3 alike, so a zero at any scale gives "".
		if (value == null || value.signum() == 0)
			return "";
		// Unlike the methods above, an invalid pattern throws IllegalArgumentException to the
		// caller. The value is formatted as a BigDecimal, not through a double.
		DecimalFormat decimalFormat = new DecimalFormat(formatStr);
		return decimalFormat.format(value);
	}

}
