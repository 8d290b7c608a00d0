/*
 * Handles one host command connection: reads a length-prefixed frame, cuts it into fields as the
 * "ATMP" unpack configuration describes, and stores or transforms each field value. Fields that
 * carry trade accept codes are compared with those codes. The first match runs the
 * deal/HostCommand.js script through the adapter, and its retcode is sent back as the response for
 * this worker's id. The setters must be called before run(), which always closes the socket when
 * it ends.
 */
package com.solvodor.iclient.message.plugin.func;

import com.solvodor.iclient.message.configure.message.base.UnPackInfo;
import com.solvodor.iclient.message.configure.messagefield.base.UnPackFieldInfo;
import com.solvodor.iclient.message.configure.parser.MessageFactory;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.AfterUnPackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforeUnPackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.platformplugin.sharevariable.variable.Variable;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.SeprateVar;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

class HostCommandWorker implements Runnable {
	private Socket socket = null;
	private MessageFactory messageFactory = null;
	private LAAdapter lapAdapter = null;
	private int id = -1;
	private HostCommandFunc hostCommandFunc = null;
	public HostCommandWorker(Socket socket) {
		this.socket = socket;
	}
	
	public void setLAAdapter(LAAdapter laap) {
		this.lapAdapter = laap;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setMessageFactory(MessageFactory messageFactory) {
		this.messageFactory = messageFactory;
	}
	
	public void setHostCommandFunc(HostCommandFunc hostCommandFunc) {
		this.hostCommandFunc = hostCommandFunc;
	}
	
	/**
	 * 解析分隔符字节，多个值以逗号分隔；格式错误时返回null
	 */
	private byte[] parseFillBytes(String fillByteString) {
		// Byte.decode accepts decimal, 0x hex or leading-zero octal, so "0x0D,0x0A" gives {13,
		// 10}; a token that is out of the byte range or not a number makes the whole result null.
		byte[] fillBytes = null;
		String temp = null;
		String[] strTemp = null;

		try {
			if (null != fillByteString && !"".equals(fillByteString)) {
				if (-1 == fillByteString.indexOf(",")) {
					fillBytes = new byte[1];
					fillBytes[0] = Byte.decode(fillByteString).byteValue();
				} else {
					strTemp = fillByteString.split(",");
					fillBytes = new byte[strTemp.length];
					for (int i = 0; i < strTemp.length; i++) {
						temp = strTemp[i];
						fillBytes[i] = Byte.decode(temp).byteValue();
					}
				}
			} else {
				// 默认分隔符为空格
				fillBytes = new byte[1];
				fillBytes[0] = (byte) 0x20;
			}
		} catch (NumberFormatException e) {
			// The field name in this message is always empty, because the method is not told which
			// field is being parsed.
			MessageLogger.log(this, "Attribute 'FillByte' "
					+ "at pack field '" + "" + "' invalid...",
					MessageLogger.LEVEL_ERROR);
			return null;
		}
		return fillBytes;
	}
	
	/**
	 * @function 连接两个byte数组，返回连接后的新数组 输入为null时按空数组处理
	 */
	private byte[] concatBytes(byte[] b1, byte[] b2) {
		if (null == b1) {
			b1 = new byte[0];
		}
		if (null == b2) {
			b2 = new byte[0];
		}
		// The result is always a fresh array, e.g. 2 bytes plus 1 byte gives a new 3-byte array,
		// so callers reassign it each time.
		int len1 = b1.length;
		int len2 = b2.length;

		byte[] joined = new byte[len1 + len2];
		System.arraycopy(b1, 0, joined, 0, len1);
		System.arraycopy(b2, 0, joined, len1, len2);
		return joined;
	}
	
	private byte[] runAfterUnPack(LAAdapter laap, String functionName,
			byte[] afterUnPackString) {
		// Looks up the after-unpack function by name, gives it the adapter and runs it; the result
		// is always null whatever the function does.
		AfterUnPackFunctionInterface function = (AfterUnPackFunctionInterface) this.messageFactory
				.getMessageField().getFunction(functionName);
		if (null != function) {
			function.setHandler(laap);
			function.done();
		} else {
			MessageLogger.log(this, "Get " + functionName + " instance fail...",
					MessageLogger.LEVEL_ERROR);
		}
		return null;
	}
	
	private String[] splitFields(String fieldList) {
		String[] fields = null;
		// A null list becomes one empty string, which run() reads as "no trade accept codes", so
		// no check is added for that field.
		if(fieldList == null) {
			fields = new String[1];
			fields[0] = "";
		}else if (-1!=fieldList.indexOf(",")){
			fields = fieldList.split(",");
		} else {
			fields = new String[1];
			fields[0] = fieldList;
		}
		return fields;
	}
	
	private boolean matchesAny(String[] fields, byte[] fieldValue) {
		boolean matched = false;
		for(int i = 0; i < fields.length;i++){
			// Compares the raw field bytes with each code encoded in the platform default charset;
			// a null field value never equals a code's bytes.
			if(Arrays.equals(fieldValue, fields[i].getBytes())){
				matched = true;
				break;
			}
		}
		return matched;
	}
	
    public void run() {
        try {
        	Variable variable = new Variable();
            /*从本监听端获取连接，获取接收到的数据*/
            DataInputStream inputStream = new DataInputStream(socket.getInputStream());
            // The frame begins with four ASCII digits giving the body length, e.g. "0012" reads 13
            // more bytes, whose first byte is then dropped, leaving 12. A non-numeric header
            // throws, and run() then only closes the socket.
            byte[] headByte = new byte[4];
            inputStream.readFully(headByte);
            String header = new String(headByte);
            byte[] totalByte = new byte[Integer.parseInt(header)+1];
            inputStream.readFully(totalByte);
            /*去除首字节*/
            byte[] inBuff = new byte[totalByte.length-1];
            System.arraycopy(totalByte,1,inBuff,0,inBuff.length);
            /*获取报文解包信息*/
            UnPackInfo unPackInfo = this.messageFactory.getMessage().getUnPackInfo("ATMP");
            if (null != unPackInfo) {
            	Vector<Boolean> isChecked = new Vector<Boolean>();
                String fieldContainer = unPackInfo.getFields();
                String beforeUnPackFunction = unPackInfo.getBeforeUnPackFunction();
                String afterUnPackFunction = unPackInfo.getAfterUnPackFunction();
                String[] fields = null;
                if (-1 != fieldContainer.indexOf(",")) {
                    /*获取所有域名*/
                    fields = fieldContainer.split(",");
                } else {
                    /*所有域名的数组*/
                    fields = new String[1];
                    fields[0] = fieldContainer;
                }
                /*执行前解包域(全部域)*/
				if (null != beforeUnPackFunction && !beforeUnPackFunction.equals("")) {
					/*获取前解包域的实例*/
					BeforeUnPackFunctionInterface function = (BeforeUnPackFunctionInterface) messageFactory.getMessage()
							.getFunction(beforeUnPackFunction);
					if(null != function) {
						function.setHandler(this.lapAdapter);
						// The before-unpack function may replace the whole buffer before any field
						// is cut from it.
						inBuff = function.done(inBuff);
					}
				}
                /*遍历所有域*/
                for (int i = 0; i < fields.length; i++) {
                    /*获取数据域*/
                    UnPackFieldInfo unPackFieldInfo = this.messageFactory
                            .getMessageField().getUnPackFieldInfo(fields[i]);
                    /* 报文域的长度 */
                    int length = -1;
                    try {
                        // A non-numeric length is only logged; length stays -1, which rules out
                        // the fixed-length cut below.
                        length = Integer.parseInt(unPackFieldInfo.getLength());
                    } catch (NumberFormatException e) {
                        MessageLogger.log(this,
                                "Attribute 'Length' or 'Postion' at "
                                        + "uppack field '" + fields[i]
                                        + "' is NaN...",
                                MessageLogger.LEVEL_ERROR);
                    }
                    /* 报文域在二进制数据中的分隔符 */
                    byte[] fillBytes = parseFillBytes(unPackInfo
                            .getListSeparator());
                    /* 报文域解包方式 */
                    String unPackMethod = unPackFieldInfo.getUnPackMethod();
                    /* 报文域解包方式的值 */
                    String unPackMethodValue = unPackFieldInfo
                            .getUnPackMethodValue();
                    /* 报文域计算时的参数 */
                    String parameters = unPackFieldInfo.getInParam();
                    /* 交易接受码 */
					String[] tradeAcceptCodes = this.splitFields(unPackFieldInfo
							.getTradeAcceptCode());
					byte[] inFieldValue = null;
					/*若该域不属于可变长度域，直接读取数值*/
					if((null==fillBytes||fillBytes.length<1)&&length>0){
						inFieldValue = new byte[length];
						System.arraycopy(inBuff,0,inFieldValue,0,inFieldValue.length);
						// The consumed bytes are removed so that the next field starts at the
						// front of inBuff.
						byte[] remBytes = new byte[inBuff.length-length];
						System.arraycopy(inBuff,length,remBytes,0,remBytes.length);
						inBuff = new byte[remBytes.length];
						System.arraycopy(remBytes, 0, inBuff, 0, remBytes.length);
					}
                    /* 若变长域 */
                    if (null != fillBytes && fillBytes.length >= 1) {
                        try {
	                        inFieldValue = new byte[0];

	                        byte[] tempByte = new byte[1];
	                        for (int i1 = 0; i1 < inBuff.length; i1++) {
	                            tempByte[0] = inBuff[i1];
	                            if (tempByte[0] == fillBytes[0]) {
	                                /* 去掉定界符或分隔符之后的字节数据 */
	                                byte[] rest = new byte[inBuff.length
	                                        - (i1 + 1)];
	                                System.arraycopy(inBuff, i1 + 1, rest,
	                                        0, rest.length);
	                                inBuff = new byte[rest.length];
	                                System.arraycopy(rest, 0, inBuff, 0,
	                                        rest.length);
	                                break;
	                            }
								inFieldValue = this.concatBytes(
										inFieldValue, tempByte);
	                        }
                        } catch (Exception e){
                        	e.printStackTrace();
                        }
                    }
                    // The value is stored as a shared variable in the form name:value, with the
                    // name taken from the field's unpack method value.
                    if (unPackMethod.equals("COPY_TO_GLOBLEVAR")) {
						try {
							/*将域值存入全局变量中
							 * */
							SeprateVar name = new SeprateVar(unPackMethodValue
									+ ":" + new String(inFieldValue));
							variable.setVars(name);
						} catch (Exception e) {
							MessageLogger.log(this, "save " + unPackMethodValue
									+ " error...", MessageLogger.LEVEL_ERROR);
						}
                    } else if (null != unPackMethod
                            && unPackMethod.equals("FUNCTION")) {
                        /*若为处理函数，获取处理该域的实例*/
						UnPackFunctionInterface function = (UnPackFunctionInterface) this.messageFactory
								.getMessageField()
								.getFunction(unPackMethodValue);
                        if (function != null) {
                            /*执行处理，返回成功或失败*/
                            function.setHandler(this.lapAdapter);
							// When parameters are configured, the function receives
							// value|parameters as one byte array, e.g. "123" and "X" become
							// "123|X".
							if (null != parameters) {
								inFieldValue = this.concatBytes(inFieldValue,
										"|".getBytes());
								inFieldValue = this.concatBytes(inFieldValue,
										parameters.getBytes());
								inFieldValue = function.done(inFieldValue);
                            } else {
                                inFieldValue = function.done(inFieldValue);
							}
                            // A null result is only logged; it then counts as no match in the
                            // trade accept check.
                            if (inFieldValue == null) {
                                MessageLogger.log(this, "Execute " +
                                		unPackMethodValue + " fail...",
                                		MessageLogger.LEVEL_ERROR);
                            }
                        } else {
                            MessageLogger.log(this, "Get "
									+ unPackMethodValue + " instance fail...",
                                    MessageLogger.LEVEL_ERROR);
                        }
                    }
					// isChecked gets one entry per field that has accept codes, in field order.
					if (!tradeAcceptCodes[0].equals("")) {
                    	isChecked.add(this.matchesAny(tradeAcceptCodes,inFieldValue));
                    }
                }
                if (null != afterUnPackFunction
                        && !afterUnPackFunction.equals("")) {
					// Runs once, after every field has been cut.
					this.runAfterUnPack(this.lapAdapter,
							afterUnPackFunction, inBuff);
                }
				for (int i = 0; i < isChecked.size(); i++) {
					// Only the first matching field matters: the script runs once and run()
					// returns, and the finally block still closes the socket.
					if (isChecked.get(i)) {
						SeprateVar send = new SeprateVar();
						SeprateVar response = new SeprateVar();
						send.setField("filename", "deal/HostCommand.js");
						
						int rc = this.lapAdapter.syncDoFunc("Script", "runScript",
								send, response);
						// A retcode of "nothing" means no response is sent; a non-zero rc from the
						// script call also sends none.
						if(rc == 0){
							String retcode = response.getField("retcode");
							if(!retcode.equals("nothing")){
								SeprateVar sep = new SeprateVar();
								sep.setField("retcode", retcode);
								this.lapAdapter.sendResponse(this.id, sep, 0);
							}
						}
						return;
					}
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
