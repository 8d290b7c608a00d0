/*
 * Builds the device status field as one fixed-layout ASCII string read from shared variables. The
 * layout is eight six-digit cassette counts, a four-digit bin count, eight four-digit device
 * codes, eight four-digit cassette states, sixteen zeros and a one-character service flag. Each
 * device maps its status text to a fixed code: a listed fault state gives that device's own code,
 * and anything else gives 0000. A three-digit decimal length goes in front, the whole array passes
 * through CodeConverter.str2Hex, and the param argument and setters are ignored.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.packvalue;

import com.solvodor.iclient.message.handle.base.CodeConverter;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;

/**
 * 
 * 设备状态域
 *
 */
public class DevStatusField implements PackFunctionInterface {

	/**
	 * One shared-variable reader per instance, used by readVariable for every lookup.
	 */
	private Variable variable = new Variable();
	
	/**
	 * The cassette keys get the cassette number 1 to 8 appended, as in cdm.cu_currentcount3.
	 */
	private final static String cdmCuCurrentCountKey = "cdm.cu_currentcount";
	private final static String binCountKey = "idc.bin_count";
	private final static String idcActivexStatusKey = "idc.activex_status";
	private final static String passbookActivexStatusKey = "passbook.activex_status";
	private final static String jprActivexStatusKey = "jpr.activex_status";
	private final static String rprActivexStatusKey = "rpr.activex_status";
	private final static String dispenserStatusKey = "cdm.dispenser_status";
	private final static String pinActivexStatusKey = "pin.activex_status";
	private final static String operatorSwitchActivexStatusKey = "sensors.operatorswitch_activex_status";
	private final static String safeDoorActivexStatusKey = "doors.safe_activex_status";
	private final static String cuStatusKey = "cdm.cu_status";
	private final static String serviceStateKey = "maintenance.servicestate";
	
	/**
	 * 
	 * 设备状态域的数据生成规则，结果为3位长度前缀加状态数据
	 *
	 */
	public byte[] done(byte[] param) {
		// When every value fits its width, the body is 48 + 4 + 32 + 32 + 16 + 1 = 133 characters,
		// so the prefix is "133".
		StringBuffer sb = new StringBuffer();
		String code = "";
		for(int i=1;i<=8;i++){
			// padLeft drops a value longer than the width, which would shift every
			// later position in the field.
			sb.append(padLeft(readVariable(cdmCuCurrentCountKey+i,""),6));//第1到第8个钞箱的当前张数 8[6]
		}
		// The bin count is padded to four digits, so "7" becomes "0007".
		sb.append(padLeft(readVariable(binCountKey, ""),4));//idc.bin_count 4
		// A missing idc status defaults to ERROR and so reports 0022.
		code = readVariable(idcActivexStatusKey, "ERROR");//ATM硬件设备状态 4
		// A missing or empty variable reads as its default value.
		if(code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("NODEVICE") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("JAMMED") || code.equals("FULL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT")){
			sb.append("0022");
		}else{
			sb.append("0000");
		}
		// Unlike the other devices, NODEVICE is not a fault here. NODEVICE, and a missing value,
		// give 9999.
		code = readVariable(passbookActivexStatusKey, "NODEVICE");//ATM硬件设备状态 4
		if(code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("JAMMED") || code.equals("FULL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT")){
			sb.append("0034");
		}else if(code.equals("NODEVICE")){
			sb.append("9999");
		}else{
			sb.append("0000");
		}
		// NODEVICE is in this fault list, so a missing jpr status gives 0026.
		code = readVariable(jprActivexStatusKey, "NODEVICE");//ATM硬件设备状态 4
		if(code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("NODEVICE") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("NOTPRESENT") || code.equals("JAMMED") || code.equals("OUT") || code.equals("FATAL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT") ){
			sb.append("0026");
		}else{
			sb.append("0000");
		}
		// Uses the same fault list as jpr, with code 0027.
		code = readVariable(rprActivexStatusKey, "NODEVICE");//ATM硬件设备状态 4
		if(code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("NODEVICE") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("NOTPRESENT") || code.equals("JAMMED") || code.equals("OUT") || code.equals("FATAL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT") ){
			sb.append("0027");
		}else{
			sb.append("0000");
		}
		// Only NODISPENSE counts as a fault, and a missing value reads as NODISPENSE, so 0025 is
		// sent unless some other status is set.
		code = readVariable(dispenserStatusKey, "NODISPENSE");//ATM硬件设备状态 4
		if(code.equals("NODISPENSE")){
			sb.append("0025");
		}else{
			sb.append("0000");
		}
		code = readVariable(pinActivexStatusKey, "NODEVICE");//ATM硬件设备状态 4
		if(code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("NODEVICE") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("NOTPRESENT") || code.equals("JAMMED") || code.equals("OUT") || code.equals("FATAL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT") ){
			sb.append("0029");
		}else{
			sb.append("0000");
		}
		// The operator switch and safe door lists also treat NOTAVAILABLE as a fault, and both use
		// code 0001.
		code = readVariable(operatorSwitchActivexStatusKey, "NODEVICE");//ATM硬件设备状态 4
		if(code.equals("NOTAVAILABLE") || code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("NODEVICE") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("NOTPRESENT") || code.equals("JAMMED") || code.equals("OUT") || code.equals("FATAL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT") ){
			sb.append("0001");
		}else{
			sb.append("0000");
		}
		// The fault list is checked before OPEN, so a faulty door reports 0001 and an open,
		// non-faulty door reports 0036.
		code = readVariable(safeDoorActivexStatusKey, "NODEVICE");//ATM硬件设备状态 4
		if(code.equals("NOTAVAILABLE") || code.equals("OFFLINE") || code.equals("POWEROFF") || code.equals("NODEVICE") || code.equals("ERROR") || code.equals("BUSY")
				|| code.equals("NOTPRESENT") || code.equals("JAMMED") || code.equals("OUT") || code.equals("FATAL") || code.equals("CONNECTIONLOST") || code.equals("OPERATETIMEOUT") ){
			sb.append("0001");
		}else if(code.equals("OPEN")){
			sb.append("0036");
		}else{
			sb.append("0000");
		}
		for(int i=1;i<=8;i++){
			code = readVariable(cuStatusKey+i,"NUL");//钞箱状态 4[9999-无|0002-钞少|0000-其他状态]
			if(code.equals("NUL")){
				sb.append("9999");
			}else if(code.equals("LOW")){
				sb.append("0002");
			}else{
				sb.append("0000");
			}
		}
		// Sixteen fixed zeros sit between the cassette states and the service flag.
		sb.append("0000000000000000");
		// Only RUN gives '1'; the UNKNOW default and any other state give '0'.
		code = readVariable(serviceStateKey, "UNKNOW");
		if(code.equals("RUN")){//服务状态 '0'-离线|'1'-在线
			sb.append("1");
		}else{
			sb.append("0");
		}
		byte[] b = sb.toString().getBytes();
		byte[] ret = null;
		int l = b.length;
		String lStr = "";
		// The length must fit in three digits, so a body of 1000 or more characters is logged and
		// null is returned.
		if(l>=1000){
			MessageLogger.log(this, "dev status error...", MessageLogger.LEVEL_ERROR);
			return ret;
		}
		// Pads the length to three digits, so 45 becomes "045".
		if(l<10){
			lStr = "00"+l;
		}else if(l<100){
			lStr = "0"+l;
		}else{
			lStr = l+"";
		}
		
		ret = new byte[l+3];
		System.arraycopy(lStr.getBytes(), 0, ret, 0, 3);
		System.arraycopy(b, 0, ret, 3, l);
		
		return CodeConverter.str2Hex(ret);
	}

	public void setFields(String[] fields) {
	}

	public void setHandler(LAAdapter adapter) {
	}

	public void setMacData(byte[] macData) {
	}

	public void setMessage(byte[] message) {
	}
	
	/**
	 * Left-pads with '0' to exactly length characters and treats null as empty, so "25" at width 6
	 * gives "000025". A value longer than length gives an empty string.
	 */
	private String padLeft(String str,int length){
		StringBuffer sb = new StringBuffer();
		if(str==null){
			str = "";
		}
		int l = length - str.length();
		if(l==0){
			sb.append(str);
		}else if(l>0){
			for(int i=0;i<l;i++){
				sb.append("0");
			}
			sb.append(str);
		}
		return sb.toString();
	}
	
	/**
	 * getVariable gives an empty string for a missing variable; that reads as defaultValue.
	 */
	private String readVariable(String key,String defaultValue){
		String value = variable.getVariable(key);
		return value.equals("") ? defaultValue : value;
	}
}
