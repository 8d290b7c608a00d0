/*
 * Parses an incoming account-detail field and writes its entries to an XML file. The field has a
 * three-digit outer length, followed by a three-digit inner length whose data starts at offset 6.
 * Inside that data, a 2-byte item and a 3-byte item are skipped and a 3-digit entry count follows,
 * then fixed-width entries. Each entry becomes an items element with formatted amounts and a
 * currency label, and the text is saved to filePath, which setAppPath can move under the
 * application directory. done returns the bytes after the field.
 */
package com.solvodor.iclient.message.handle.extendmethod.iso.uppackvalue;

import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.LAAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;

/**
 *8583报文域trial balance扩展包
 */
public class DetailField implements UnPackFunctionInterface {
	//余额明细文件路径
	private String filePath="D:/iclient/temp/balance.xml";

	@Override
	public byte[] done(byte[] param) {
    	if(param==null||param.length<3){
    		MessageLogger.log(this,"detail field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	byte[] lenField=new byte[3];
    	System.arraycopy(param, 0, lenField, 0, 3);
    	int len;
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"detail field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	// The outer length must at least cover the three-digit inner length and must fit in the
    	// input.
    	if(len<3||len>param.length-3){
    		MessageLogger.log(this,"detail field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	int outerLen=len;
    	
    	byte[] rtnParam=new byte[param.length-(len+3)];
    	System.arraycopy(param,3+len, rtnParam, 0, rtnParam.length);
    	
    	lenField=new byte[3];
    	System.arraycopy(param, 3, lenField, 0, 3);
    	try{
    		len=Integer.parseInt(new String(lenField));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"detail field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	// The inner data must hold at least the 8-byte header and fit inside the outer field, so
    	// the reads below stay within param.
    	if(len<8||len>outerLen-3){
    		MessageLogger.log(this,"detail field length invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	lenField=new byte[len];
    	System.arraycopy(param, 6, lenField, 0, len);
    	
    	byte[] temp=null;
    	int start=0;
    	int totalCount=0;
    	
    	// The first 2 header bytes and the next 3 are read but not used; only start moves past
    	// them.
    	temp=new byte[2];
    	System.arraycopy(lenField,start,temp,0,2);
    	start+=2;
    	
    	temp=new byte[3];
    	System.arraycopy(lenField,start,temp,0,3);
    	start+=3;
    	
    	temp=new byte[3];
    	System.arraycopy(lenField,start,temp,0,3);
    	try{
    		totalCount=Integer.parseInt(new String(temp));
    	}catch(NumberFormatException e){
    		MessageLogger.log(this,"detail field count invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	start+=3;
    	
    	// Capping the count at (len - 8) / 53 keeps every entry read inside lenField; for example,
    	// an inner length of 114 allows at most 2 entries.
    	if(totalCount<0||totalCount>(len-start)/53){
    		MessageLogger.log(this,"detail field count invalid...",MessageLogger.LEVEL_ERROR);
    		return null;
    	}
    	
    	//组织读取数据
    	String balanceDetail="<?xml version='1.0' encoding='gb2312'?>"+
    						"<listData> ";
    	
    	// Each entry takes 3 + 8 + 3 + 13 + 13 + 10 bytes, read in this order: item number, date,
    	// currency code, amount, balance and memo.
    	for(int i=0;i<totalCount;i++){
    		balanceDetail+="<items>";
    		
    		temp=new byte[3];
    		System.arraycopy(lenField,start,temp,0,3);
    		balanceDetail+="<itemno>"+new String(temp)+"</itemno>";
    		start+=3;
    		
    		temp=new byte[8];
    		System.arraycopy(lenField,start,temp,0,8);
    		balanceDetail+="<date>"+new String(temp)+"</date>";
    		start+=8;
    		
    		temp=new byte[3];
    		System.arraycopy(lenField,start,temp,0,3);
    		balanceDetail+="<ccytype>"+currencyName(new String(temp))+"</ccytype>";
    		start+=3;
    		
    		temp=new byte[13];
    		System.arraycopy(lenField,start,temp,0,13);
    		balanceDetail+="<amount>"+formatAmount(new String(temp))+"</amount>";
    		start+=13;
    		
    		temp=new byte[13];
    		System.arraycopy(lenField,start,temp,0,13);
    		balanceDetail+="<balance>"+formatAmount(new String(temp))+"</balance>";
    		start+=13;
    		
    		temp=new byte[10];
    		System.arraycopy(lenField,start,temp,0,10);
    		balanceDetail+="<memo>"+new String(temp)+"</memo>";
    		start+=10;
    		
    		balanceDetail+="</items>";
    	}
    	
    	balanceDetail+="</listData> ";
    	// The boolean result is not checked, so a write failure is only logged and the remainder
    	// is still returned.
    	writeFile(filePath,balanceDetail);
    	
    	System.out.println(new String(rtnParam));
    	
    	return rtnParam;
	}

	
	/**
	 * Turns a 13-character signed amount into display text. A leading D adds "-", while C or any
	 * other first character adds nothing. The last two characters become the fraction, and the
	 * middle is grouped by the default-locale NumberFormat. For example, "D000000123456" gives
	 * "-1,234.56" in a locale that groups with commas.
	 */
	private String formatAmount(String amount){
		String balance="";
		if(amount.charAt(0)=='C'){
			
		}else if(amount.charAt(0)=='D'){
			balance+="-";
		}
		
		String fraction=amount.substring(amount.length()-2);
		String whole=amount.substring(1,amount.length()-2);
		
		NumberFormat numberFormat=null;
		Long lNumber=null;
		// A non-numeric middle part is logged, and the result then holds only the sign, if any,
		// with no digits.
		try{
			lNumber=Long.parseLong(whole);
			numberFormat=NumberFormat.getNumberInstance();
			balance+=numberFormat.format(lNumber)+"."+fraction;
		}catch(Exception e){
			MessageLogger.log(this,e.getMessage(),MessageLogger.LEVEL_ERROR);
		}
		
		return balance;
	}
	
	/*
	 * 写文件
	 */
	private boolean writeFile(String fileName,String fileContent){
	 	// The parent directory must exist; otherwise createNewFile throws an IOException, which is
	 	// logged and returns false.
	 	File file=new File(fileName);
	 	try{
			if(!file.exists()){
				if(!file.createNewFile()){
			 		MessageLogger.log(this,"create detail file error",MessageLogger.LEVEL_ERROR);
			 		return false;
			 	}
			}
			
			// The file is opened with append set to false, so each call replaces the previous
			// content.
			BufferedWriter bWriter=new BufferedWriter(new FileWriter(file,false));
			bWriter.write(fileContent);
			bWriter.close();
	 	}catch(IOException e){
	 		MessageLogger.log(this,"detail field error:"+e.getMessage(),MessageLogger.LEVEL_ERROR);
	 		return false;
	 	}
		return true;
	}
	
	private static final String rmbLabel="人民币";
	private static final String usdLabel="美元";
	private static final String hkdLabel="港币";
	/**
	 * Maps the three known codes to the labels held in the constants above; any other code is
	 * written unchanged.
	 */
	private String currencyName(String currency){
		if(currency.equals("001")){
			return rmbLabel;
		}else if(currency.equals("014")){
			return usdLabel;
		}else if(currency.equals("013")){
			return hkdLabel;
		}
		return currency;
	};
	
	@Override
	public void setHandler(LAAdapter handler) {
	}

	@Override
	public void setAppPath(String appPath) {
		// Replaces the default path.
		filePath=appPath+"/temp/balance.xml";
	}

	@Override
	public void setParam(String param) {
	}
}
