/*
 * Runs one configured request/reply exchange over TCP. done reads the pack id, address, port,
 * timeout and length-prefix size, then calls packMessage. packMessage and packField build the
 * outgoing bytes field by field, sendMessage sends them, and when a reply is expected
 * unpackMessage cuts it into fields that go to variables or function hooks. The methods share
 * per-call state in instance fields (field names, list separator, MAC bytes, received buffer), so
 * they must run in that order. setHandle must be called before done, since packing and unpacking
 * read the configuration it stores.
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

public class BusinessFunc extends IclientPlugInFunc {
	/**
	 * Built anew at the start of each done call from the adapter and the request id. It is used
	 * for variable lookups and to send the exit code.
	 */
	private PluginContext context = null;
	private Message message = null;
	private MessageField messageField = null;
	/**
	 * Set by packMessage from the pack's HasAnswerPacket setting. done then uses it to choose a
	 * plain send or a send-and-receive.
	 */
	private boolean hasAnswerPacket = false;
	/**
	 * receivedData is filled by sendMessage on success, and unpackMessage shrinks it as each field
	 * is cut off the front. listSeparator is parsed by packMessage and appended after every packed
	 * field when it is not null.
	 */
	private byte[] receivedData = null, listSeparator = null;
	/**
	 * Ids of the fields in the current pack. They are also handed to FUNCTION pack hooks.
	 */
	private String[] fieldNames = null;
	/**
	 * Left unchanged when the unpack field list is "-1", so in that case the names come from the
	 * before-unpack hook or from an earlier call.
	 */
	private String[] unPackFieldNames = null;
	private String macFields = null;
	/**
	 * Bytes of every packed field whose id occurs in macFields, concatenated in pack order with
	 * their separators. Reset at the start of each packMessage.
	 */
	private byte[] macData = new byte[0];

	/**
	 * Must be called before done; packMessage and unpackMessage read the message and field
	 * configuration stored here.
	 */
	public void setHandle(MessageFactory messageclient) {
		message = messageclient.getMessage();
		messageField = messageclient.getMessageField();
	}

	@Override
	public String getName() {
		return "ExecuteDeal";
	}

	/**
	 * The request is answered through PluginContext with exit code 0 on success, 1 when reply
	 * codes are rejected, 2 on bad parameters, pack or send failure, and 3 on a receive or unpack
	 * error.
	 */
	@Override
	public void done(int id, SeprateVar param) {
		try {
			context = new PluginContext(lap, id);
			String messageId = param.getField("PackID");
			String msgLen = param.getField("MsgLength");
			if ((msgLen == null) || (msgLen.equals(""))) {
				// MsgLength defaults to a 4-byte length prefix when it is absent or empty.
				msgLen = "4";
			}
			// Address, port and timeout are read from the variable store under the const names.
			// PackID is resolved later and is used literally unless it starts with "$".
			String ip = context.getVariableFromGather("$const.ip");
			String portStr = context.getVariableFromGather("$const.port");
			String timeOutStr = context
					.getVariableFromGather("$const.comm_timeout");
			if ((messageId == null) || (portStr == null) || (timeOutStr == null)
					|| (ip == null)
					|| (messageId.equals("")) || (ip.equals(""))
					|| (portStr.equals("")) || (timeOutStr.equals(""))) {
				MessageLogger.log(this,
						"parameter 'MessagePackID' or 'MsgLength' 'IP' 'Port' 'Timeout' is NULL/EMPTY...",
						MessageLogger.LEVEL_ERROR);
				context.returnPlugInExit(2);
			} else {
				String realId = context.getVariableFromGather(messageId);
				// These defaults are only placeholders; if any parse fails, the method returns
				// before they are used.
				int port = 8080;
				int msgLenInt = 4;
				int timeout = 60000;
				try {
					port = Integer.parseInt(portStr);
					msgLenInt = Integer.parseInt(msgLen);
					timeout = Integer.parseInt(timeOutStr);
				} catch (NumberFormatException e) {
					MessageLogger
							.log(this,
									"input parameter 'Port' 'Timeout' is NAN...",
									MessageLogger.LEVEL_ERROR);
					context.returnPlugInExit(2);
					MessageLogger.flush();
					return;
				}
				byte[] msg = packMessage(realId);
				if (msg == null) {
					MessageLogger.log(this, "Pack message error...",
							MessageLogger.LEVEL_ERROR);
					context.returnPlugInExit(2);
				} else {
					MessageLogger.log(this, "Pack message:" + new String(msg)
							+ "|HasAnswerPacket:" + hasAnswerPacket,
							MessageLogger.LEVEL_INFO);
					// Cleared so that a reply left from an earlier call can never be unpacked.
					receivedData = null;
					int result = sendMessage(ip, port, msgLenInt, timeout,
							hasAnswerPacket, msg);
					// sendMessage result 1 means the send failed and 2 means receiving failed. Any
					// other value goes on to the answer check.
					if (result == 1) {
						MessageLogger.log(this, "send message fail...",
								MessageLogger.LEVEL_ERROR);
						context.returnPlugInExit(2);
					} else if (result == 2) {
						MessageLogger.log(this, "receive message error...",
								MessageLogger.LEVEL_ERROR);
						context.returnPlugInExit(3);
					} else if (!hasAnswerPacket) {
						context.returnPlugInExit(0);
					} else {
						MessageLogger.log(this,
								"Reciv message:" + new String(receivedData),
								MessageLogger.LEVEL_INFO);
						// Unpack result 0 maps to exit 0, result 2 maps to exit 3, and the
						// rejected-code result 1 maps to exit 1.
						int unResult = unpackMessage(realId);
						if (unResult == 0) {
							context.returnPlugInExit(0);
						} else if (unResult == 2) {
							context.returnPlugInExit(3);
						} else {
							context.returnPlugInExit(1);
						}
					}
				}
			}
		} catch (DeviceException e) {
			// A DeviceException from PluginContext (null adapter or failed response) is only
			// printed, so no further response is sent for this request.
			e.printStackTrace();
		}
		MessageLogger.flush();
	}

	/**
	 * Returns the hook's done() value, with the pack's before-pack parameter and the adapter set
	 * first. packMessage treats only 1 as failure, and 1 is also returned when no hook of that
	 * name exists.
	 */
	private int runBeforePackFunction(String packName, String functionName) {
		int result = 1;
		BeforePackFunctionInterface bpi = (BeforePackFunctionInterface) message
				.getFunction(functionName);
		if (bpi != null) {
			bpi.setParam(message.getPackInfo(packName).getBeforePackParam());
			bpi.setHandler(lap);
			result = bpi.done();
		} else {
			MessageLogger.log(this, "Get " + functionName + " instance fail...",
					MessageLogger.LEVEL_ERROR);
		}
		return result;
	}

	/**
	 * The hook receives the whole packed message and the after-pack parameter string, and its
	 * return value replaces the message. A null return, including the missing-hook case, makes
	 * packMessage fail.
	 */
	private byte[] runAfterPackFunction(String functionName, String st,
			byte[] data) {
		byte[] returnValue = null;
		AfterPackFunctionInterface api = (AfterPackFunctionInterface) message
				.getFunction(functionName);
		if (api != null) {
			api.setHandler(lap);
			api.setMessage(data);
			returnValue = api.done(st);
		} else {
			MessageLogger.log(this, "Get " + functionName + " instance fail...",
					MessageLogger.LEVEL_ERROR);
		}
		return returnValue;
	}

	/**
	 * The hook receives the raw reply and must return a comma-separated list of unpack field ids
	 * as bytes. It yields null when the hook is missing.
	 */
	private byte[] runBeforeUnPackFunction(String functionName, byte[] data) {
		byte[] returnValue = null;
		BeforeUnPackFunctionInterface bui = (BeforeUnPackFunctionInterface) message
				.getFunction(functionName);
		if (bui != null) {
			bui.setHandler(lap);
			returnValue = bui.done(data);
		} else {
			MessageLogger.log(this, "Get " + functionName + " instance fail...",
					MessageLogger.LEVEL_ERROR);
		}
		return returnValue;
	}

	/**
	 * Returns data when the hook answers 0, else null; data is not passed to the hook.
	 */
	private byte[] runAfterUnPackFunction(LAAdapter adapter, String functionName,
			byte[] data) {
		byte[] returnValue = null;
		// Unlike the other message-level hooks, this one is looked up in the field configuration.
		AfterUnPackFunctionInterface aui = (AfterUnPackFunctionInterface) messageField
				.getFunction(functionName);
		if (aui != null) {
			aui.setHandler(adapter);
			if (aui.done() == 0) {
				returnValue = data;
			}
		} else {
			MessageLogger.log(this, "Get " + functionName + " instance fail...",
					MessageLogger.LEVEL_ERROR);
		}
		return returnValue;
	}

	/**
	 * Returns the packed message, or null after logging on any failure.
	 */
	private byte[] packMessage(String messageID) {
		byte[] result = new byte[0];
		byte[] tmp = null;
		// Reset here so that MAC input never mixes bytes from two messages.
		macData = new byte[0];
		PackInfo packinfo = message.getPackInfo(messageID);
		if (packinfo == null) {
			MessageLogger.log(this, "Get pack '" + messageID + "' failed...",
					MessageLogger.LEVEL_ERROR);
			return null;
		} else {
			// Null when unset or not a valid byte list; no separator is then added after fields.
			listSeparator = parseFillBytes(packinfo.getListSeparator());
			macFields = packinfo.getMacFields();
			String fields = packinfo.getFields();
			String beforeFunc = packinfo.getBeforePackFunction();
			String afterFunc = packinfo.getAfterPackFunction();
			String packParam = packinfo.getAfterPackParam();
			String hasAnswer = packinfo.getHasAnswerPacket();
			if (fields == null) {
				MessageLogger.log(this, "Get field '" + messageID
						+ "' failed...", MessageLogger.LEVEL_ERROR);
				return null;
			}
			// For example, "A,B" gives ["A","B"], while a single id becomes a one-element array.
			if (fields.indexOf(",") != -1) {
				fieldNames = fields.split(",");
			} else {
				fieldNames = new String[1];
				fieldNames[0] = fields;
			}
			// Only a case-insensitive "true" enables the reply; null or any other text gives
			// false.
			hasAnswerPacket = Boolean.parseBoolean(hasAnswer);
			// The before-pack hook runs before any field is packed, so it can prepare variables
			// that VARIABLE fields read.
			if ((beforeFunc != null) && (!beforeFunc.equals(""))) {
				if (this.runBeforePackFunction(messageID, beforeFunc) == 1) {
					MessageLogger.log(this, "execute " + beforeFunc
							+ " error...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			for (int i = 0; i < fieldNames.length; i++) {
				PackFieldInfo pfi = messageField
						.getPackFieldInfo(fieldNames[i]);
				if (pfi == null) {
					MessageLogger.log(this, "Get pack field '" + fieldNames[i]
							+ "' fail...", MessageLogger.LEVEL_ERROR);
					return null;
				} else {
					// Bytes packed so far are passed in so that FUNCTION fields can see the
					// preceding part of the message.
					tmp = packField(result, messageField, pfi);
					if (tmp == null) {
						return null;
					}
					// Membership is a substring test on the macFields string, so any field id
					// contained in that text counts. The field's bytes, separator included, are
					// appended; for example macData "12|" plus "AB|" gives "12|AB|".
					if (macFields.indexOf(fieldNames[i]) != -1) {
						byte[] mac = new byte[macData.length + tmp.length];
						System.arraycopy(macData, 0, mac, 0, macData.length);
						System.arraycopy(tmp, 0, mac, macData.length,
								tmp.length);
						macData = new byte[mac.length];
						System.arraycopy(mac, 0, macData, 0, macData.length);
					}
					result = this.concatBytes(result, tmp);
				}
			}
			// The after-pack hook replaces the complete message, so any framing it adds is what
			// gets sent.
			if ((afterFunc != null) && (!afterFunc.equals(""))) {
				result = runAfterPackFunction(afterFunc, packParam, result);
				if (result == null) {
					MessageLogger.log(this, "execute " + afterFunc
							+ " error...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
		}
		return result;
	}

	/**
	 * Builds one field in three steps: CONST uses the configured value's bytes, VARIABLE joins
	 * variable values, and FUNCTION asks a hook. Any other method yields empty bytes. The result
	 * is then fitted to Length, and the list separator is appended.
	 */
	private byte[] packField(byte[] result, MessageField messageField,
			PackFieldInfo pfi) {
		byte[] tmp = null;
		if (pfi == null) {
			MessageLogger.log(this, "Get pack field '" + "' fail...",
					MessageLogger.LEVEL_ERROR);
			return null;
		} else {
			tmp = new byte[0];
			int fieldLen = -1;
			try {
				// Length must be numeric. A value of 0 or less turns off the fitting below.
				fieldLen = Integer.parseInt(pfi.getLength());
			} catch (NumberFormatException ne) {
				MessageLogger.log(this,
						"Attribute 'Length' at pack field '" + "' is NaN...",
						MessageLogger.LEVEL_ERROR);
				return null;
			}
			String fillway = pfi.getFillMode();
			String fillByteStr = pfi.getFillByte();
			byte[] fillByte = parseFillBytes(fillByteStr);
			String method = pfi.getPackMethod();
			String value = pfi.getPackValue();
			// The hook input gets the field length appended; for example, in-param "X" with Length
			// 8 becomes "X|Length:8".
			String inParam = pfi.getInParam() + "|Length:" + fieldLen;
			if (method.equals("CONST")) {
				tmp = this.concatBytes(tmp, value.getBytes());
			} else if (method.equals("VARIABLE")) {
				String[] varNames = null;
				String tmpStr = "";
				String tmpValue = null;
				if (value.indexOf(",") != -1) {
					varNames = value.split(",");
				} else {
					varNames = new String[1];
					varNames[0] = value;
				}
				// Each name is looked up as "$name" and the values are joined with nothing between
				// them. For example, "A,B" with A="12" and B="34" gives "1234".
				for (int l = 0; l < varNames.length; l++) {
					tmpValue = context.getVariableFromGather("$"
							+ varNames[l]);
					tmpStr = tmpStr + tmpValue;
				}
				tmp = this.concatBytes(tmp, tmpStr.getBytes());
			} else if (method.equals("FUNCTION")) {
				PackFunctionInterface pfui = (PackFunctionInterface) messageField
						.getFunction(value);
				if (pfui == null) {
					MessageLogger.log(this, "Get " + value
							+ " instance fail...", MessageLogger.LEVEL_ERROR);
					return null;
				}
				// The hook sees the adapter, the MAC bytes gathered so far, the message packed so
				// far and all field ids. It returns the field bytes.
				pfui.setHandler(lap);
				pfui.setMacData(macData);
				pfui.setMessage(result);
				pfui.setFields(fieldNames);
				tmp = pfui.done(inParam.getBytes());
				if (tmp == null) {
					MessageLogger.log(this, "execute " + value + " error...",
							MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			byte[] tmpByte = null;
			if (fieldLen > 0) {
				// An overlong field is logged but still packed, cut to its first Length bytes;
				// Length 4 and "ABCDEF" give "ABCD".
				if (tmp.length > fieldLen) {
					MessageLogger.log(this, "Parser fieldMessage " + pfi.getId()
							+ "  > Length...", MessageLogger.LEVEL_ERROR);
					tmpByte = new byte[fieldLen];
					System.arraycopy(tmp, 0, tmpByte, 0, fieldLen);
					tmp = new byte[fieldLen];
					System.arraycopy(tmpByte, 0, tmp, 0, fieldLen);
				} else if (tmp.length < fieldLen) {
					tmpByte = new byte[fieldLen - tmp.length];
					for (int h = 0; h < tmpByte.length; h++) {
						tmpByte[h] = fillByte[0];
					}
					if (fillway.equals("LEFT")) {
						tmp = this.prependBytes(tmp, tmpByte);
					} else if (fillway.equals("RIGHT")) {
						tmp = this.concatBytes(tmp, tmpByte);
					}
				}
			}
		}
		// The separator is added after fitting, so it is not counted in Length.
		if (listSeparator != null) {
			tmp = this.concatBytes(tmp, listSeparator);
		}
		return tmp;
	}

	/**
	 * Each comma-separated item is read with Byte.decode, which accepts decimal, 0x/# hex or
	 * leading-0 octal in the range -128..127; "1,2" gives {1,2}. Null or empty input gives null,
	 * and an invalid item also gives null.
	 */
	private byte[] parseFillBytes(String str) {
		byte[] fillByte = null;
		try {
			if ((str != null) && (!str.equals(""))) {
				if (str.indexOf(",") == -1) {
					fillByte = new byte[1];
					fillByte[0] = Byte.decode(str).byteValue();
				} else {
					String[] fillBytesStr = str.split(",");
					fillByte = new byte[fillBytesStr.length];
					for (int k = 0; k < fillBytesStr.length; k++) {
						fillByte[k] = Byte
								.decode((fillBytesStr[k])).byteValue();
					}
				}
			}
		} catch (NumberFormatException e) {
			MessageLogger.log(this, "Attribute 'FillByte' at pack field '"
					+ "' invalid...", MessageLogger.LEVEL_ERROR);
			return null;
		}
		return fillByte;
	}
	// 0 success, 1 transaction failed, 2 error.
	private int unpackMessage(String messageID) {
		// Holds one entry per field that has accept codes, true when that field's data matched one
		// of them.
		Vector<Boolean> responseCodeList = new Vector<Boolean>();
		// Starts at 2 so that every early return reports an error.
		int result = 2;
		UnPackInfo unpackinfo = message.getUnPackInfo(messageID);
		if (unpackinfo == null) {
			MessageLogger.log(this, "Get unpack message " + messageID
					+ " fail...", MessageLogger.LEVEL_ERROR);
			return result;
		} else {
			String fields = unpackinfo.getFields();
			String beforeFunc = unpackinfo.getBeforeUnPackFunction();
			String afterFunc = unpackinfo.getAfterUnPackFunction();
			// "-1" leaves the field list unchanged so that the before-unpack hook can supply it.
			if (!fields.equals("-1")) {
				if (fields.indexOf(",") != -1) {
					unPackFieldNames = fields.split(",");
				} else {
					unPackFieldNames = new String[1];
					unPackFieldNames[0] = fields;
				}
			}
			// When a before-unpack hook is set, it decides which fields to read. The first 18
			// bytes of the reply are then dropped; for example, a 50-byte reply leaves 32 bytes to
			// unpack.
			if ((beforeFunc != null) && (!beforeFunc.equals(""))) {
				byte[] fieldIds = runBeforeUnPackFunction(beforeFunc, receivedData);
				if (fieldIds == null || receivedData == null) {
					MessageLogger.log(this, "Execute before unpack func "
							+ beforeFunc + " failed...",
							MessageLogger.LEVEL_ERROR);
					return result;
				}
				String fieldIdList = new String(fieldIds);
				if(fieldIdList.indexOf(",") != -1){
					unPackFieldNames = fieldIdList.split(",");
				} else{
					unPackFieldNames = new String[1];
					unPackFieldNames[0] = fieldIdList;
				}
				if (receivedData.length < 18) {
					MessageLogger.log(this, "Received message length "
							+ receivedData.length + " is too short...",
							MessageLogger.LEVEL_ERROR);
					return result;
				}
				byte[] withoutHeader = new byte [receivedData.length-18];
				System.arraycopy(receivedData, 18, withoutHeader, 0, withoutHeader.length);
				receivedData = new byte[withoutHeader.length];
				System.arraycopy(withoutHeader, 0, receivedData, 0, withoutHeader.length);
			}
			// Fields are read in list order, each consuming bytes from the front of receivedData.
			for (int i = 0; i < unPackFieldNames.length; i++) {
				UnPackFieldInfo upfi = messageField
						.getUnPackFieldInfo(unPackFieldNames[i]);
				if (upfi == null) {
					// Falls back to the id before the first "-", so "AMT-2" resolves to "AMT"; an
					// id with no "-" is looked up again as it is.
					upfi = messageField
							.getUnPackFieldInfo(unPackFieldNames[i].split("-")[0]);
					if (upfi == null) {
						MessageLogger.log(this, "Get unpack field "
								+ unPackFieldNames[i] + " failed...",
								MessageLogger.LEVEL_ERROR);
						return result;
					}
				}
				// Length selects how a field is cut: a positive value gives fixed width, a
				// negative value takes the rest of the buffer, and 0 with no separator leaves data
				// null.
				int fieldLen = -1;
				try {
					fieldLen = Integer.parseInt(upfi.getLength());
				} catch (NumberFormatException e) {
					MessageLogger.log(this,
							"Attribute 'Length' or 'Postion' at uppack field '"
									+ unPackFieldNames[i] + "' is NaN...",
							MessageLogger.LEVEL_ERROR);
					return result;
				}
				// With a separator set, fields are delimited by its first byte and Length is not
				// used for cutting.
				byte[] fillByte = parseFillBytes(unpackinfo.getListSeparator());
				String method = upfi.getUnPackMethod();
				String value = upfi.getUnPackMethodValue();
				String inParam = upfi.getInParam();
				String responseCode = upfi.getTradeAcceptCode();
				String[] responseCodes = splitAcceptCodes(responseCode);
				byte[] data = null;
				// Fixed-width cut: Length 4 on "ABCDEFG" gives data "ABCD" and leaves "EFG".
				if ((fillByte == null) && (fieldLen > 0)) {
					if (receivedData.length < fieldLen) {
						MessageLogger.log(this, "Received message too short for unpack field "
								+ unPackFieldNames[i] + "...",
								MessageLogger.LEVEL_ERROR);
						return result;
					}
					data = new byte[fieldLen];
					System.arraycopy(receivedData, 0, data, 0, fieldLen);
					byte[] tmp = new byte[receivedData.length-fieldLen];
					System.arraycopy(receivedData, fieldLen, tmp, 0, tmp.length);
					receivedData = new byte[tmp.length];
					System.arraycopy(tmp, 0, receivedData, 0, tmp.length);
				} else if ((fillByte == null) || (fillByte.length < 1)) {
							// A negative Length takes the whole remaining buffer without consuming
							// it.
							if ((fillByte == null) && (fieldLen < 0)) {
								data = new byte[receivedData.length];
								System.arraycopy(receivedData, 0, data, 0, receivedData.length);
							}
				} else {   //开始截取报文进行处理 
					try {
						byte[] tmpData = new byte [1];
						data = new byte [0];
						// The scan stops at the first separator byte and skips past it; with
						// separator '|', "12|34" gives data "12" and leaves "34". If no separator
						// is found, data is the whole buffer and the buffer is left as is.
						for (int j=0; j < receivedData.length ; j++){
							tmpData[0] = receivedData[j];
							if(tmpData[0] == fillByte[0]) {
								byte[] tmp = new byte[(receivedData.length-(j+1))];
								System.arraycopy(receivedData, (j+1), tmp, 0, tmp.length);
								receivedData = new byte[tmp.length];
								System.arraycopy(tmp, 0, receivedData, 0, tmp.length);
								break;
							} else {
								data = this.concatBytes(data, tmpData);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return result;
					}
				}
				// Stores the field as a variable named by the method value, in the form
				// "name:data".
				if (method.equals("COPY_TO_GLOBLEVAR")) {
					try {
						context.setVarToVarGather(new SeprateVar(value + ":"
								+ new String(data)));
					} catch (Exception e) {
						MessageLogger.log(this, "save " + value + " error...",
								MessageLogger.LEVEL_ERROR);
						return result;
					}
				} else if ((method != null) && (method.equals("FUNCTION"))) {
					UnPackFunctionInterface ufui = (UnPackFunctionInterface) messageField
							.getFunction(value);
					if (ufui == null) {
						MessageLogger.log(this, "Get " + value
								+ " instance fail...", MessageLogger.LEVEL_ERROR);
						return result;
					}
					ufui.setHandler(lap);
					if (inParam != null) {
						ufui.setParam(inParam);
					}
					ufui.setAppPath(IclientProperty.getProperty("iClient"));
					data = ufui.done(data);
					if (data == null) {
						MessageLogger.log(this, "Execute " + value
								+ " fail...", MessageLogger.LEVEL_ERROR);
						return result;
					}
					// For a take-the-rest field, the hook's output becomes the buffer that later
					// fields read from.
					if ((fillByte == null) && (fieldLen < 0)) {
						receivedData = new byte[data.length];
						System.arraycopy(data, 0, receivedData, 0, data.length);
					}
				}
				// Only fields with configured accept codes take part in the transaction result.
				if (!responseCodes[0].equals("")) {
					responseCodeList.add(containsAnyCode(responseCodes, data));
				}
			}
			if ((afterFunc != null) && (!afterFunc.equals(""))) {
				// The hook gets only the adapter; the remaining buffer is passed in but not given
				// to it.
				if (runAfterUnPackFunction(lap, afterFunc, receivedData) == null) {
					MessageLogger.log(this, "Execute after unpack func "
							+ afterFunc + " fail...", MessageLogger.LEVEL_ERROR);
					return result;
				}
			}
		}
		// Any rejected code gives 1; when every recorded field matched, the result is 0.
		for (int i = 0; i < responseCodeList.size(); i++) {
			if (!responseCodeList.get(i)) {
				result = 1;
				break;
			}
			result = 0;
		}
		return result;
	}

	/**
	 * Needs an exact byte match with one code, encoded in the platform charset. Null data matches
	 * no code.
	 */
	private boolean containsAnyCode(String[] responseCodes, byte[] data) {
		boolean containedCode = false;
		for (int i = 0; i < responseCodes.length; i++) {
			if (Arrays.equals(data, responseCodes[i].getBytes())) {
				containedCode = true;
				break;
			}
		}
		return containedCode;
	}

	/**
	 * Null gives [""], which the caller reads as no accept codes; "00,01" gives ["00","01"].
	 */
	private String[] splitAcceptCodes(String responseCode) {
		String[] responseCodes = null;
		if (responseCode == null) {
			responseCodes = new String[1];
			responseCodes[0] = "";
		} else if (responseCode.indexOf(",") != -1) {
			responseCodes = responseCode.split(",");
		} else {
			responseCodes = new String[1];
			responseCodes[0] = responseCode;
		}
		return responseCodes;
	}

	/**
	 * msgLen is the length-prefix size passed to the receive call; timeoutS is passed through
	 * unchanged, and 0 or negative keeps the transport default.
	 */
	private int sendMessage(String ip, int port, int msgLen, int timeoutS,
			boolean hasAnswer, byte[] message) {
		int result = -1;
		TCPCommunicate communicate = new TCPCommunicate(ip, port);
		if (timeoutS > 0) {
			communicate.setUserTimeout(timeoutS);
		}
		if (!hasAnswer) {
			result = communicate.send(message);
		} else {
			result = communicate.sendAndReceive(message, msgLen);
		}
		// Only a zero result stores the reply. done relies on this before it unpacks.
		if (result == 0) {
			receivedData = communicate.getRecByteData();
		}
		return result;
	}

	/**
	 * Null inputs count as empty, and a new array is always returned, with in1 first and in2
	 * after.
	 */
	private byte[] concatBytes(byte[] in1, byte[] in2) {
		if (in1 == null) {
			in1 = new byte[0];
		}
		if (in2 == null) {
			in2 = new byte[0];
		}
		int j = in2.length;
		int k = in1.length;
		byte[] result = new byte[k + j];
		System.arraycopy(in1, 0, result, 0, k);
		System.arraycopy(in2, 0, result, k, j);
		return result;
	}
	
    /**
     * Places in2 before in1; packField uses this to left-pad.
     */
    private byte[] prependBytes(byte[] in1, byte[] in2) {
        if (in1 == null) {
            in1 = new byte[0];
        }
        
        if (in2 == null) {
            in2 = new byte[0];
        }
        int k = in1.length;
        int j = in2.length;
        
        byte[] result = new byte[k + j];
        System.arraycopy(in2, 0, result, 0, j);
        System.arraycopy(in1, 0, result, j, k);
        
        return result;
    }  
}
