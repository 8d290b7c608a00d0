package com.solvodor.iclient.platformplugin.log.logic;

/**
 * 执行结果返回码
 *
 */
public class ReturnCodes {
	/**
	 * 执行成功
	 */
	public final static int RET_SUCCESS = 0;
	/**
	 * 执行失败
	 */
	public final static int RET_FAILED = 1;
	/**
	 * 缺纸
	 */
	public final static int RET_OUTPAPE	= 3;
}
