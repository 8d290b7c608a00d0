/*
 * Runs one plug-in call that builds a request from a pack definition, sends it over TCP, and, when
 * the pack declares an answer, decodes the reply into context variables. done checks its arguments
 * and the comm_timeout constant, then runs packMessage, sendMessage and unpackMessage in that
 * order and reports the outcome through returnPlugInExit. Packing and unpacking keep their working
 * state in instance fields (field lists, separator, MAC bytes, answer flag and the shrinking reply
 * buffer), so calls on one instance must not overlap. Named hook functions from the message and
 * field definitions run before and after packing and unpacking, and per field.
 */
package com.solvodor.iclient.message.plugin.func;

import com.solvodor.iclient.businterface.DeviceException;
import com.solvodor.iclient.message.communicate.base.TCPCommunicate;
import com.solvodor.iclient.message.configure.message.Message;
import com.solvodor.iclient.message.configure.message.base.PackInfo;
import com.solvodor.iclient.message.configure.message.base.UnPackInfo;
import com.solvodor.iclient.message.configure.messagefield.MessageField;
import com.solvodor.iclient.message.configure.messagefield.base.PackFieldInfo;
import com.solvodor.iclient.message.configure.messagefield.base.UnPackFieldInfo;
import com.solvodor.iclient.message.configure.parser.MessageFactory;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.AfterPackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.AfterUnPackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforePackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.BeforeUnPackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.PackFunctionInterface;
import com.solvodor.iclient.message.handle.extendmethod.methodinterface.UnPackFunctionInterface;
import com.solvodor.iclient.message.logger.MessageLogger;
import com.solvodor.iclient.plugininterface.IclientPlugInFunc;
import com.solvodor.iclient.plugininterface.LAAdapter;
import com.solvodor.iclient.util.IclientProperty;
import com.solvodor.iclient.util.SeprateVar;

import java.util.Arrays;
import java.util.Vector;

public class Business4MobileFunc extends IclientPlugInFunc {

	public Business4MobileFunc() {
	}

	/**
	 * Must run before done, because packing and unpacking look up pack and unpack definitions in
	 * message and field definitions and hooks in messageField.
	 */
	public void setHandle(MessageFactory messageFactory) {
		this.message = messageFactory.getMessage();
		this.messageField = messageFactory.getMessageField();
	}

	public String getName() {
		return "ExecuteDeal4Mobile";
	}
	
	/**
	 * Exit codes: 0 when the message was sent without an answer, or unpacked with its accept
	 * checks passing; 1 when an accept check failed; 2 for missing or non-numeric parameters, a
	 * pack failure or a send failure; 3 for a receive error or a failed unpack run. A
	 * DeviceException only prints its stack trace, so that path sets no exit code. The buffered
	 * log is flushed on every path, the early return included.
	 */
	public void done(int id, SeprateVar seprateVar) {
		String messagePackID = null;
		String strIP = null;
		String strPort = null;
		String strMsgLen = null;
		byte[] sendMessage = null;

		try {
			// A new context binds the adapter and call id; the field helpers read and write
			// variables through it, so it must be set before packMessage runs.
			context = new PluginContext(this.lap, id);

			messagePackID = seprateVar.getField("PackID");
			strIP = seprateVar.getField("IP");
			strPort = seprateVar.getField("PORT");
			strMsgLen = seprateVar.getField("MsgLength");

			String sTimeOut = context
					.getVariableFromGather("$const.comm_timeout");

			if (messagePackID == null || strPort == null || strMsgLen == null
					|| strIP == null || sTimeOut == null
					|| messagePackID.equals("") || strIP.equals("")
					|| strPort.equals("") || strMsgLen.equals("")
					|| sTimeOut.equals("")) {
				MessageLogger.log(this,
						"parameter 'MessagePackID' or 'strMsgLen' 'IP' "
								+ "'Port' 'Timeout' is NULL/EMPTY...",
						MessageLogger.LEVEL_ERROR);
				context.returnPlugInExit(2);
			} else {

				// PackID and IP are resolved as variable names through the gather, while PORT and
				// MsgLength are parsed as literal numbers.
				messagePackID = context
						.getVariableFromGather(messagePackID);
				strIP = context.getVariableFromGather(strIP);

				// These defaults are never used: either all three values parse or the method
				// returns early.
				int nPort = 8080;
				int nMsgLen = 0;
				int nTimeOut = 60000;

				try {
					nPort = Integer.parseInt(strPort);
					nMsgLen = Integer.parseInt(strMsgLen);
					nTimeOut = Integer.parseInt(sTimeOut);
				} catch (NumberFormatException e) {
					MessageLogger.log(this,
							"input parameter 'Port' 'Timeout' is NAN...",
							MessageLogger.LEVEL_ERROR);
					context.returnPlugInExit(2);
					MessageLogger.flush();
					return;
				}
				// packMessage also sets hasAnswerPacket from the pack definition, so the flag used
				// below belongs to this pack.
				sendMessage = packMessage(messagePackID);
				if (sendMessage == null) {
					MessageLogger.log(this, "Pack message error...",
							MessageLogger.LEVEL_ERROR);
					context.returnPlugInExit(2);
				} else {
					MessageLogger.log(this, "Pack message:"
							+ new String(sendMessage) + "|HasAnswerPacket:"
							+ hasAnswerPacket, MessageLogger.LEVEL_INFO);
					// receiveData is filled only on a successful send, so clearing it here means a
					// reply from an earlier call is never unpacked.
					this.receiveData = null;
					int nRet = this.sendMessage(strIP, nPort, nMsgLen, nTimeOut,
							hasAnswerPacket, sendMessage);
					// Only 1 and 2 count as failures; any other result goes on as a success.
					if (nRet == 1) {
						MessageLogger.log(this, "send message fail...",
								MessageLogger.LEVEL_ERROR);
						context.returnPlugInExit(2);
					} else if (nRet == 2) {
						MessageLogger.log(this, "receive message error...",
								MessageLogger.LEVEL_ERROR);
						context.returnPlugInExit(3);
					} else {
						if (!hasAnswerPacket) {
							context.returnPlugInExit(0);
						} else {
							MessageLogger.log(this,
									"Reciv message:" + new String(receiveData),
									MessageLogger.LEVEL_INFO);
							// unpackMessage returns 0, 1 or 2; 2 becomes exit 3, and 1 becomes
							// exit 1.
							nRet = this.unpackMessage(messagePackID);
							if (nRet == 0) {
								context.returnPlugInExit(0);
							} else if (nRet == 2) {
								context.returnPlugInExit(3);
							} else {
								context.returnPlugInExit(1);
							}
						}
					}
				}
			}
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		MessageLogger.flush();
	}

	/**
	 * Finds the hook by name in the message definitions, gives it the pack's before-pack parameter
	 * and the adapter, and returns its result. packMessage aborts only on 1, which is also the
	 * value returned when the hook is missing.
	 */
	private int runBeforePack(String packID, String functionName) {
		int nRet = 1;
		BeforePackFunctionInterface beforePackFunction = (BeforePackFunctionInterface) message
				.getFunction(functionName);
		if (beforePackFunction != null) {
			beforePackFunction.setParam(message.getPackInfo(packID)
					.getBeforePackParam());
			beforePackFunction.setHandler(this.lap);
			nRet = beforePackFunction.done();
		} else {
			MessageLogger.log(this, "Get " + functionName
					+ " instance fail...", MessageLogger.LEVEL_ERROR);
		}
		return nRet;
	}

	/**
	 * The hook's output replaces the whole packed message; null, also returned when the hook is
	 * missing, makes packMessage fail.
	 */
	private byte[] runAfterPack(String functionName, String inputParam,
			byte[] message) {
		byte[] outMessage = null;
		AfterPackFunctionInterface afterPackFunction = (AfterPackFunctionInterface) this.message
				.getFunction(functionName);
		if (afterPackFunction != null) {
			afterPackFunction.setHandler(this.lap);
			afterPackFunction.setMessage(message);
			outMessage = afterPackFunction.done(inputParam);
		} else {
			MessageLogger.log(this, "Get " + functionName
					+ " instance fail...", MessageLogger.LEVEL_ERROR);
		}
		return outMessage;
	}

	/**
	 * unpackMessage reads the hook's output as a comma-separated list of unpack field ids, not as
	 * message bytes.
	 */
	private byte[] runBeforeUnPack(String functionName, byte[] message) {
		byte[] outMessage = null;
		BeforeUnPackFunctionInterface beforeUnPackFunction = (BeforeUnPackFunctionInterface) this.message
				.getFunction(functionName);
		if (beforeUnPackFunction != null) {
			beforeUnPackFunction.setHandler(this.lap);
			outMessage = beforeUnPackFunction.done(message);
		} else {
			MessageLogger.log(this, "Get " + functionName
					+ " instance fail...", MessageLogger.LEVEL_ERROR);
		}
		return outMessage;
	}

	/**
	 * This hook is looked up in messageField and gets no bytes. The input is returned unchanged
	 * only when done() returns 0, so null means the hook failed or was missing.
	 */
	private byte[] runAfterUnPack(LAAdapter laAdapter, String functionName,
			byte[] message) {
		byte[] outMessage = null;
		AfterUnPackFunctionInterface afterUnPackFunction = (AfterUnPackFunctionInterface) this.messageField
				.getFunction(functionName);
		if (afterUnPackFunction != null) {
			afterUnPackFunction.setHandler(laAdapter);
			if (afterUnPackFunction.done() == 0) {
				outMessage = message;
			}
		} else {
			MessageLogger.log(this, "Get " + functionName
					+ " instance fail...", MessageLogger.LEVEL_ERROR);
		}
		return outMessage;
	}

	/**
	 * Joins the configured fields in order, between the before-pack and after-pack hooks, and
	 * returns null on any failure. It resets macData and sets listSeparator, macFields, packFields
	 * and hasAnswerPacket, which packField and the pack functions read.
	 */
	private byte[] packMessage(String messageID) {
		byte[] message = new byte[0];
		this.macData = new byte[0];
		PackInfo pack = this.message.getPackInfo(messageID);
		if(pack == null) {
			MessageLogger.log(this, "Get pack '" + messageID + "' failed...",
					MessageLogger.LEVEL_ERROR);
			return null;
		}
		// A null or empty separator leaves listSeparator null, so nothing is appended after each
		// field.
		this.listSeparator = this.parseFillBytes(pack.getListSeparator());
		this.macFields = pack.getMacFields();
		String fields = pack.getFields();
		String beforePackFunction = pack.getBeforePackFunction();
		String afterPackFunction = pack.getAfterPackFunction();
		String afterPackParam = pack.getAfterPackParam();
		String hasAnswerPacket = pack.getHasAnswerPacket();
		if(fields == null) {
			MessageLogger.log(this, "Get field '" + messageID
					+ "' failed...", MessageLogger.LEVEL_ERROR);
			return null;
		} else {
			// Field ids are comma-separated: "A,B" gives [A, B] and "A" gives [A].
			if (fields.indexOf(",") != -1) {
				this.packFields = fields.split(",");
			} else {
				this.packFields = new String[1];
				this.packFields[0] = fields;
			}
			// parseBoolean gives false for null or for any text other than "true" (case ignored),
			// so a pack without this attribute is sent without waiting for an answer.
			this.hasAnswerPacket = Boolean.parseBoolean(hasAnswerPacket);
			if(beforePackFunction != null && !beforePackFunction.equals("")) {
				if(this.runBeforePack(messageID, beforePackFunction) == 1) {
					MessageLogger.log(this, "execute " + beforePackFunction
							+ " error...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			for(int i=0; i<this.packFields.length; i++) {
				PackFieldInfo packField = this.messageField
						.getPackFieldInfo(this.packFields[i]);
				if(packField != null) {
					// The message built so far is passed in, so FUNCTION fields can compute over
					// the bytes that come before them.
					byte[] tempData = this.packField(message,
							this.messageField, packField);
					if(tempData == null) {
						return null;
					}
					// collect the bytes of MAC fields
					if(this.macFields.indexOf(this.packFields[i]) != -1) {
						// A field counts as a MAC field when its id appears anywhere in the
						// macFields text. Its packed bytes, including the separator, are added to
						// macData, which later FUNCTION fields receive; for example, 4 MAC bytes
						// followed by a 3-byte field give 7.
						byte[] macData = new byte[this.macData.length
						                          					     + tempData.length];
						System.arraycopy(this.macData, 0, macData, 0,
								this.macData.length);
						System.arraycopy(tempData, 0, macData, this.macData.length,
								tempData.length);
						this.macData = new byte[macData.length];
						System.arraycopy(macData, 0, this.macData, 0,
								this.macData.length);
					}
					message = this.appendBytes(message, tempData);
				} else {
					MessageLogger.log(this, "Get pack field '"
							+ this.packFields[i] + "' fail...",
							MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			// The after-pack hook sees the complete message, MAC fields included, and its result
			// is what gets sent.
			if(afterPackFunction != null && !afterPackFunction.equals("")) {
				message = this.runAfterPack(afterPackFunction, afterPackParam,
						message);
				if(message == null) {
					MessageLogger.log(this, "execute " + afterPackFunction
							+ " error...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
		}
		return message;
	}

	/**
	 * Produces one field's bytes by method: CONST uses the literal value, VARIABLE joins gather
	 * variables, and FUNCTION calls a pack hook; any other method yields no bytes before padding.
	 * The value is then fitted to Length, and the pack's list separator is appended.
	 */
	private byte[] packField(byte[] messageData, MessageField messageField, PackFieldInfo pack) {
		byte[] outMessage = new byte[0];
		int nLen = -1;
		if(pack == null) {
			MessageLogger.log(this, "Get pack field '" + "'"
					+ " fail...", MessageLogger.LEVEL_ERROR);
			return null;
		} else {
			try {
				nLen = Integer.parseInt(pack.getLength());
			} catch (NumberFormatException e) {
				MessageLogger.log(this, "Attribute 'Length' at pack field '"
						+ "'" + " is NaN...", MessageLogger.LEVEL_ERROR);
				return null;
			}
			String fillMode = pack.getFillMode();
			byte[] fillbyte = this.parseFillBytes(pack.getFillByte());
			String packMethod = pack.getPackMethod();
			String packMethodValue = pack.getPackValue();
			// The hook gets the input parameter with the length appended; for example, inParam "x"
			// and Length 8 give "x|Length:8".
			String inputParam = pack.getInParam() + "|Length:" + nLen;

			if (packMethod.equals("CONST")) {
				outMessage = this.appendBytes(outMessage, packMethodValue.getBytes());
			} else if (packMethod.equals("VARIABLE")) {
				String varValue = "";
				String[] varParams = null;
				// Each comma-separated name is read as "$" plus the name, and the values are
				// joined with no delimiter; "a,b" reads $a then $b.
				if(packMethodValue.indexOf(",") != -1) {
					varParams = packMethodValue.split(",");
				} else {
					varParams = new String[1];
					varParams[0] = packMethodValue;
				}
				for(int i=0; i<varParams.length; i++) {
					varValue += context.getVariableFromGather("$" + varParams[i]);
				}
				outMessage = this.appendBytes(outMessage, varValue.getBytes());
			} else if (packMethod.equals("FUNCTION")) {
				PackFunctionInterface packFunction = (PackFunctionInterface)messageField.getFunction(packMethodValue);
				if (packFunction != null) {
					packFunction.setHandler(this.lap);
					// The hook sees the MAC bytes collected so far, the message packed before this
					// field, and all field ids of the pack.
					packFunction.setMacData(this.macData);
					packFunction.setMessage(messageData);
					packFunction.setFields(this.packFields);
					outMessage = packFunction.done(inputParam.getBytes());
					if (outMessage == null) {
						MessageLogger.log(this, "execute " + packMethodValue
								+ " error...", MessageLogger.LEVEL_ERROR);
						return null;
					}
				} else {
					MessageLogger.log(this, "Get " + packMethodValue
							+ " instance fail...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			// A Length of 0 or less leaves the value as is. A longer value is cut to its first
			// Length bytes, which is logged but does not fail. A shorter one gets the first fill
			// byte repeated: a 2-byte value with Length 5 gets 3 fill bytes, placed before it for
			// LEFT and after it for RIGHT, and any other mode leaves it short.
			if(nLen > 0) {
				if(outMessage.length > nLen) {
					MessageLogger.log(this, "Parser fieldMessage "
							+ pack.getId() + "  > Length...",
							MessageLogger.LEVEL_ERROR);
					byte[] tempMessage = new byte[nLen];
					System.arraycopy(outMessage, 0, tempMessage, 0, nLen);
					outMessage = new byte[nLen];
					System.arraycopy(tempMessage, 0, outMessage, 0, nLen);
				} else if(outMessage.length < nLen) {
					byte[] tempMessage = new byte[nLen - outMessage.length];
					for(int i=0; i<tempMessage.length; i++) {
						tempMessage[i] = fillbyte[0];
					}
					if (fillMode.equals("LEFT")) {
						outMessage = this.prependBytes(outMessage, tempMessage);
					} else if (fillMode.equals("RIGHT")) {
						outMessage = this.appendBytes(outMessage, tempMessage);
					}
				}
			}
			// The separator is added after padding, so it is not counted in Length.
			if(listSeparator != null) {
				outMessage = this.appendBytes(outMessage, this.listSeparator);
			}
		}
		return outMessage;
	}

	/**
	 * Turns a comma-separated list of numbers that Byte.decode accepts (decimal, hex or octal,
	 * range -128 to 127) into bytes. Null or empty input gives null, and so does any invalid
	 * entry, after logging.
	 */
	private byte[] parseFillBytes(String fillbytes) {
		byte[] fillBytes = null;
		try{
			if(fillbytes != null && !fillbytes.equals("")) {
				if(fillbytes.indexOf(",") == -1) {
					fillBytes = new byte[1];
					fillBytes[0] = Byte.decode(fillbytes);
				} else {
					String[] splitStr = fillbytes.split(",");
					fillBytes = new byte[splitStr.length];
					for(int i=0; i<splitStr.length; i++) {
						fillBytes[i] = Byte.decode(splitStr[i]);
					}
				}
			}
		} catch (NumberFormatException e) {
			MessageLogger.log(this, "Attribute 'FillByte' at pack field '"
					+ "'" + " invalid...", MessageLogger.LEVEL_ERROR);
			return null;
		}
		return fillBytes;
	}

	/**
	 * Cuts the reply in receiveData field by field from its front, stores or transforms each
	 * value, and records whether each field that has accept codes matched. It returns 0 when the
	 * accept checks ran and all matched, 1 when one failed, and 2 on any processing failure.
	 */
	private int unpackMessage(String messageID) {
		Vector<Boolean> accept = new Vector<Boolean>();
		int nRet = 2;	//0,成功 1,失败 2,程序执行失败
		UnPackInfo unPack = this.message.getUnPackInfo(messageID);
		if(unPack == null) {
			MessageLogger.log(this, "Get unpack message " + messageID
					+ " fail...", MessageLogger.LEVEL_ERROR);
			return nRet;
		}else {
			String fields = unPack.getFields();
			String beforeUnPackFunction = unPack.getBeforeUnPackFunction();
			String afterUnPackFunction = unPack.getAfterUnPackFunction();
			// With "-1" the list is not set here; it comes from the before-unpack hook's output,
			// or stays as an earlier call left it.
			if(!fields.equals("-1")) {
				if(fields.indexOf(",") != -1) {
					this.unPackFields = fields.split(",");
				} else {
					this.unPackFields = new String[1];
					this.unPackFields[0] = fields;
				}
			}
			if(beforeUnPackFunction != null && !beforeUnPackFunction.equals("")) {
				// On success the hook's output replaces unPackFields before the header bytes are
				// removed.
				byte[] unPackFieldNames = this.runBeforeUnPack(
						beforeUnPackFunction, this.receiveData);
				if(unPackFieldNames == null) {
					MessageLogger.log(this, "Execute before unpack func "
							+ beforeUnPackFunction + " failed...",
							MessageLogger.LEVEL_ERROR);
					return nRet;
				} else {
					String fieldIds = new String(unPackFieldNames);
					if(fieldIds.indexOf(",") != -1) {
						this.unPackFields = fieldIds.split(",");
					} else {
						this.unPackFields = new String[1];
						this.unPackFields[0] = fieldIds;
					}
					// drop the 18-byte header
					byte[] tempMessage = new byte[this.receiveData.length - 18];
					System.arraycopy(this.receiveData,18, tempMessage, 0, tempMessage.length);
					this.receiveData = new byte[tempMessage.length];
					System.arraycopy(tempMessage, 0, this.receiveData, 0, tempMessage.length);
				}
			} 
			// An id that is not found as given is retried with the part before its first '-', so
			// "AMT-2" falls back to the "AMT" definition.
			for(int i=0; i<this.unPackFields.length; i++) {
				UnPackFieldInfo unPackField = this.messageField.getUnPackFieldInfo(
						this.unPackFields[i]);
				if(unPackField == null) {
					String tempString = this.unPackFields[i].split("-")[0];
					unPackField = this.messageField.getUnPackFieldInfo(tempString);
					if(unPackField == null) {
						MessageLogger.log(this, "Get unpack field "
								+ this.unPackFields[i] + " failed...",
								MessageLogger.LEVEL_ERROR);
						return nRet;
					}
				}
				int nLen = -1;
				try {
					nLen = Integer.parseInt(unPackField.getLength());
				} catch (NumberFormatException e) {
					MessageLogger
							.log(this,
									"Attribute 'Length' or 'Postion' at uppack field '"
											+ this.unPackFields[i]
											+ "' is NaN...",
									MessageLogger.LEVEL_ERROR);
					return nRet;
				}
				// The separator comes from the unpack definition and is parsed again for each
				// field.
				byte[] listSeparator = this.parseFillBytes(unPack.getListSeparator());

				String unPackMethod = unPackField
					.getUnPackMethod();
				String unPackMethodValue = unPackField
					.getUnPackMethodValue();
				String functionInParam = unPackField.getInParam();
				String[] acceptCode = this
					.splitAcceptCodes(unPackField.getTradeAcceptCode());

				byte[] tempData = null;
				// Fixed Length with no separator takes the first Length bytes and removes them;
				// for example, a 10-byte buffer and Length 4 give a 4-byte value and leave 6
				// bytes. If there are fewer than Length bytes, unpacking fails.
				if(listSeparator == null && nLen > 0) {
					if(this.receiveData.length < nLen) {
						MessageLogger.log(this, "Received message too short for unpack field "
								+ this.unPackFields[i] + "...", MessageLogger.LEVEL_ERROR);
						return nRet;
					}
					tempData = new byte[nLen];
					System.arraycopy(this.receiveData, 0, tempData, 0, nLen);
					byte[] messageData = new byte[this.receiveData.length-nLen];
					System.arraycopy(this.receiveData, nLen, messageData, 
							0, messageData.length);
					this.receiveData = new byte[messageData.length];
					System.arraycopy(messageData, 0, this.receiveData, 0,
							messageData.length);
				} else if(listSeparator != null && listSeparator.length >= 1) {
					try {
						tempData = new byte[0];
						byte[] tempByte = new byte[1];
						byte[] messageData = null;
						for(int j=0; j<this.receiveData.length; j++) {
							tempByte[0] = this.receiveData[j];
							if(tempByte[0] == listSeparator[0]) {
								messageData = new byte[this.receiveData.length
								                       			- (j+1)];
								System.arraycopy(this.receiveData, (j+1),
										messageData, 0, messageData.length);
								this.receiveData = new byte[messageData.length];
								System.arraycopy(messageData, 0, this.receiveData,
										0, messageData.length);
								break;
							}
							tempData = this.appendBytes(tempData, tempByte);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return nRet;
					}
				} else if(listSeparator == null && nLen < 0){
					tempData = new byte[this.receiveData.length];
					System.arraycopy(this.receiveData, 0, tempData, 0, 
							this.receiveData.length);
				}
				
				// The value is stored in the variable gather as a "name:value" pair, with the
				// method value as the name.
				if (unPackMethod.equals("COPY_TO_GLOBLEVAR")) {
					try {
						context
								.setVarToVarGather(new SeprateVar(
										unPackMethodValue + ":"
												+ new String(tempData)));
					} catch (Exception e) {
						MessageLogger.log(this,
								"save " + unPackMethodValue + " error...",
								MessageLogger.LEVEL_ERROR);
						return nRet;
					}
				} else if (unPackMethod != null
						&& unPackMethod.equals("FUNCTION")) {
					UnPackFunctionInterface unpackFunction = (UnPackFunctionInterface)messageField
							.getFunction(unPackMethodValue);
					if(unpackFunction != null) {
						unpackFunction.setHandler(this.lap);
						if(functionInParam != null) {
							unpackFunction.setParam(functionInParam);
						}
						unpackFunction.setAppPath(IclientProperty.getProperty("iClient"));
						// The function's output replaces the value, so accept codes are compared
						// with the transformed bytes.
						tempData = unpackFunction.done(tempData);
						if(tempData == null) {
							MessageLogger.log(this, "Execute "
									+ unPackMethodValue + " fail...",
									MessageLogger.LEVEL_ERROR);
							return nRet;
						}
						// In the rest-of-buffer case the function's output becomes the remaining
						// buffer, so later fields read what the function returns.
						if(listSeparator == null && nLen < 0) {
							this.receiveData = new byte[tempData.length];
							System.arraycopy(tempData, 0, this.receiveData, 0,
									tempData.length);
						}
					} else {
						MessageLogger.log(this, "Get " + unPackMethodValue
								+ " instance fail...", MessageLogger.LEVEL_ERROR);
						return nRet;
					}
				}
				// A field with no accept codes (null becomes [""]) adds no check. Otherwise the
				// value must equal one of the codes exactly, byte for byte.
				if(!acceptCode[0].equals("")) {
					accept.add(this.matchAcceptCode(acceptCode, tempData));
				}
			}
			if(afterUnPackFunction != null && !afterUnPackFunction.equals("")){
				// Runs after all fields are cut; the remaining buffer is passed in and used only
				// to signal success.
				if(this.runAfterUnPack(this.lap, afterUnPackFunction, this.receiveData) == null){
					MessageLogger.log(this, "Execute after unpack func "
							+ afterUnPackFunction + " fail...",
							MessageLogger.LEVEL_ERROR);
					return nRet;
				}
			}
			// The loop stops at the first false and gives 1. nRet becomes 0 only after a match, so
			// a list where every check matched gives 0.
			for(int k=0; k<accept.size(); k++) {
				if(!accept.get(k)) {
					nRet = 1;
					break;
				}
				nRet = 0;
			}
		}
		return nRet;
	}

	/**
	 * Each code is compared through its default-charset bytes, and the first exact match wins.
	 */
	private boolean matchAcceptCode(String[] acceptCode, byte[] temp) {
		boolean ret=false;
		for(int i=0; i<acceptCode.length; i++) {
			if(Arrays.equals(temp, acceptCode[i].getBytes())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Both null and "" give a single empty code, which unpackMessage treats as no check.
	 */
	private String[] splitAcceptCodes(String accept) {
		String[] acceptCode=null;
		if(accept == null) {
			acceptCode = new String[1];
			acceptCode[0]="";
		} else if(accept.indexOf(",") == -1) {
			acceptCode = new String[1];
			acceptCode[0] = accept;
		} else {
			acceptCode = accept.split(",");
		}
		return acceptCode;
	}

	/**
	 * Sends only, or sends and waits for a reply through sendAndReceive4Mobile with MsgLength as
	 * the length. Received bytes are kept in receiveData only when the result is 0. A timeout of 0
	 * or less leaves TCPCommunicate's own setting.
	 */
	private int sendMessage(String host, int port, int length, int timeout,
			boolean hasAnswer, byte[] sendMessage) {
		int nRet = 1;
		TCPCommunicate tcpCom = new TCPCommunicate(host, port);
        // 设置超时
        if (timeout > 0) {
            tcpCom.setUserTimeout(timeout);
        }
		if (!hasAnswer) {
			nRet = tcpCom.send(sendMessage);
		} else {
			nRet = tcpCom.sendAndReceive4Mobile(sendMessage, length);
		}
		if(nRet == 0)
			this.receiveData = tcpCom.getRecByteData();
		return nRet;
	}

	/**
	 * Returns a new array holding first followed by second, with null treated as empty, so callers
	 * can start from null.
	 */
	private byte[] appendBytes(byte[] first, byte[] second) {
		if(first == null) {
			first = new byte[0];
		}
		if(second == null) {
			second = new byte[0];
		}
		int nSecond = second.length;
		int nFirst = first.length;
		byte[] outputBytes = new byte[nFirst + nSecond];
		System.arraycopy(first, 0, outputBytes, 0, nFirst);
		System.arraycopy(second, 0, outputBytes, nFirst, nSecond);
		return outputBytes;
	}
	
	/**
	 * Puts second before first, used for LEFT padding; first [1,2] and second [9] give [9,1,2].
	 */
	private byte[] prependBytes(byte[] first, byte[] second) {
		if(first == null) {
			first = new byte[0];
		}
		if(second == null) {
			second = new byte[0];
		}
		int nSecond = second.length;
		int nFirst = first.length;
		byte[] outputBytes = new byte[nFirst + nSecond];
		System.arraycopy(second, 0, outputBytes, 0, nSecond);
		System.arraycopy(first, 0, outputBytes, nSecond, nFirst);
		return outputBytes;
	}
	
	/**
	 * Pack and unpack definitions plus the before-pack, after-pack and before-unpack hooks, set by
	 * setHandle.
	 */
	private Message message = null;
	/**
	 * Field definitions plus the per-field pack and unpack hooks and the after-unpack hook, set by
	 * setHandle.
	 */
	private MessageField messageField = null;
	private PluginContext context = null;
	private boolean hasAnswerPacket = false;
	/**
	 * Reply bytes not yet unpacked; each consumed field is cut from the front.
	 */
	private byte[] receiveData = null;
	private byte[] listSeparator = null;
	private String[] packFields = null;
	private String[] unPackFields = null;
	private String macFields = null;
	/**
	 * Packed bytes of the MAC fields packed so far in the current message, reset by each
	 * packMessage.
	 */
	private byte[] macData = new byte[0];
}
