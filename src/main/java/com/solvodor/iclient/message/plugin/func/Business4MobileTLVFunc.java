/*
 * Builds a request from configured pack definitions, sends it over TCP and, when an answer is
 * expected, cuts the reply into fields and checks them against accepted codes. done drives the
 * sequence. pack assembles the field bytes and runs optional before and after hooks. send delivers
 * the bytes and stores any reply in receivedData, which unPack then consumes field by field.
 * Definitions and hook functions come from the Message and MessageField objects that setHandle
 * must supply before done runs. Instance fields carry state between these steps and are
 * overwritten by each done call.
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

public class Business4MobileTLVFunc extends IclientPlugInFunc {
    
	/**
	 * Recreated at the start of every done call; it gives access to the variable gather and
	 * reports the plugin exit code.
	 */
	private PluginContext context = null;
	private Message message = null;
	private MessageField messageField = null;
	
	/**
	 * Set by pack from the HasAnswerPacket attribute; it decides whether send waits for a reply
	 * and whether done runs unPack.
	 */
	private boolean hasAnswerPacket = false;
	/**
	 * Reply bytes stored by send on success; unPack consumes them from the front as each field is
	 * cut off.
	 */
	private byte[] receivedData = null;
	/**
	 * Separator appended after every packed field; null when the ListSeparator attribute is
	 * missing or empty.
	 */
	private byte[] listSeparatorBytes = null;
	
	/**
	 * Field ids of the current pack, also handed to FUNCTION pack functions so they can see the
	 * whole layout.
	 */
	private String[] packFields = null;
    private String[] unPackFields = null;
    private String macFields = null;
    
    // bytes of the fields listed in MacFields, handed to pack functions
    private byte[] macData = new byte[0];
	/**
	 * Must run before done, because pack and unPack read their definitions and hook functions from
	 * these two objects.
	 */
	public void setHandle(MessageFactory messageFactory){
		this.message = messageFactory.getMessage();
		this.messageField = messageFactory.getMessageField();
	}
	
	@Override
	public String getName() {
		return "ExecuteDeal4MobileTLV";
	}

	@Override
	public void done(int handle, SeprateVar inVariable) {
		try {
			// The PackID and IP parameters name gather variables whose values are the pack id and
			// target address, while PORT is parsed as a literal number.
			this.context = new PluginContext(this.lap, handle);
			String messagePackID = inVariable.getField("PackID");
			String targetIP = inVariable.getField("IP");
			String targetPort = inVariable.getField("PORT");
			String timeout = this.context.getVariableFromGather("$const.comm_timeout");
			if(messagePackID != null && targetPort != null && timeout != null 
					&& targetIP != null && !messagePackID.equals("") && !targetIP.equals("") 
					&& !targetPort.equals("") && !timeout.equals("") ) {
				String messagePackIDValue =this.context.getVariableFromGather(messagePackID);
				String targetIPValue = this.context.getVariableFromGather(targetIP);
				int port = 8080;
				int requestTimeout = 60000;
				try {
					port = Integer.parseInt(targetPort);
					requestTimeout = Integer.parseInt(timeout);
				} catch (NumberFormatException e) {
					MessageLogger.log(this, "input parameter 'Port' 'Timeout' is NAN...", MessageLogger.LEVEL_ERROR);
					// Exit code 2 is used for bad parameters, pack failures and send failures; 3
					// is used for receive errors and unpack errors; 1 is used when an accept code
					// does not match.
					this.context.returnPlugInExit(2);
					MessageLogger.flush();
					return;
				}
				byte[] packResult = pack(messagePackIDValue);
				if(packResult != null) {
					MessageLogger.log(this, "Pack message:"+new String(packResult)+"|HasAnswerPacket:"+this.hasAnswerPacket, MessageLogger.LEVEL_INFO);
					// Cleared so that a reply left over from an earlier call cannot be unpacked if
					// this send does not store one.
					this.receivedData = null;
					int sendResult = send(targetIPValue, port, requestTimeout, this.hasAnswerPacket, packResult);
					// The send result comes straight from TCPCommunicate: 0 means success, 1 a
					// send failure and 2 a receive failure.
					if(sendResult == 1) {
						MessageLogger.log(this, "send message fail...", MessageLogger.LEVEL_ERROR);
						this.context.returnPlugInExit(2);
					} else if(sendResult == 2) {
						MessageLogger.log(this, "receive message error...", MessageLogger.LEVEL_ERROR);
						this.context.returnPlugInExit(3);
					} else {
						if(!this.hasAnswerPacket) {
							this.context.returnPlugInExit(0);
						} else {
							MessageLogger.log(this,"Reciv message:"+new String(this.receivedData), MessageLogger.LEVEL_INFO);
							// unPack returns 0 only when every recorded accept check passed, 1 on
							// a mismatch, and 2 on errors or when no field carries an accept code.
							int unPackResult = unPack(messagePackIDValue);
							if(unPackResult == 0) {
								this.context.returnPlugInExit(0);
							} else if(unPackResult == 2){
								this.context.returnPlugInExit(3);
							} else {
								this.context.returnPlugInExit(1);
							}
						}
					}
				} else {
					MessageLogger.log(this, "Pack message error...", MessageLogger.LEVEL_ERROR);
					this.context.returnPlugInExit(2);
				}
			} else {
				MessageLogger.log(this, "parameter 'MessagePackID' or 'IP' 'Port' 'Timeout' is NULL/EMPTY...", MessageLogger.LEVEL_ERROR);
				this.context.returnPlugInExit(2);
			}
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		MessageLogger.flush();
	}
	
    /**
     * Returns the hook's own result, or 1 when the function cannot be found; pack treats 1 as
     * failure and stops before any field is built.
     */
    private int runBeforePack(String msgName, String functionName) {
    	BeforePackFunctionInterface bpfi = (BeforePackFunctionInterface) this.message.getFunction(functionName);
    	int result = 1;
    	if(bpfi != null) {
    		PackInfo packInfo = this.message.getPackInfo(msgName);
			bpfi.setParam(packInfo.getBeforePackParam());
			bpfi.setHandler(this.lap);
			result = bpfi.done();
    	}else {
    		MessageLogger.log(this, "Get "+functionName+" instance fail...", MessageLogger.LEVEL_ERROR);
		}
    	return result;
    }
    
    /**
     * The bytes returned by the hook replace the whole packed message; a null return makes pack
     * fail.
     */
    private byte[] runAfterPack(String functionName, String param, byte[] message) {
    	byte[] result = null;
    	AfterPackFunctionInterface afterPackFunction = (AfterPackFunctionInterface) this.message.getFunction(functionName);
    	if(afterPackFunction != null) {
    		afterPackFunction.setHandler(this.lap);
    		afterPackFunction.setMessage(message);
    		result = afterPackFunction.done(param);
    	}else {
    		MessageLogger.log(this, "Get "+functionName+" instance fail...", MessageLogger.LEVEL_ERROR);
		}
    	return result;
    }
    
    /**
     * The hook's return value is read as a comma-separated list of field ids that overrides the
     * configured unpack field list.
     */
    private byte[] runBeforeUnPack(String functionName, byte[] message) {
    	byte[] result = null;
    	BeforeUnPackFunctionInterface beforeUnPackFunction = (BeforeUnPackFunctionInterface) this.message.getFunction(functionName);
    	if(beforeUnPackFunction != null) {
    		beforeUnPackFunction.setHandler(this.lap);
    		result = beforeUnPackFunction.done(message);
    	}else {
    		MessageLogger.log(this, "Get "+functionName+" instance fail...", MessageLogger.LEVEL_ERROR);
		}
    	return result;
    }
    
    /**
     * The hook is looked up in the MessageField registry, not in Message as the other hooks are.
     * It returns the given bytes unchanged when done() reports 0, and null otherwise.
     */
    private byte[] runAfterUnPack(LAAdapter lap, String functionName, byte[] message) {
    	byte[] result = null;
    	AfterUnPackFunctionInterface afterUnPackFunction =
    			(AfterUnPackFunctionInterface) this.messageField.getFunction(functionName);
    	if(afterUnPackFunction != null) {
    		afterUnPackFunction.setHandler(lap);
    		if(afterUnPackFunction.done() == 0) {
    			result = message;
    		}
    	} else {
    		MessageLogger.log(this, "Get "+functionName+" instance fail...", MessageLogger.LEVEL_ERROR);
    	}
    	return result;
    }
    
    private byte[] pack(String messagePackID) {
    	
    	byte[] resultData = new byte[0];
    	// Reset on every pack so that MAC bytes from a previous request do not leak into this one.
    	this.macData = new byte[0];
    	byte[] tempData = null;
		PackInfo messageInfo = this.message.getPackInfo(messagePackID);
		if(messageInfo != null) {
			this.listSeparatorBytes = parseFillBytes(messageInfo.getListSeparator());
			this.macFields = messageInfo.getMacFields();
			String messageFields = messageInfo.getFields();
			String beforePackFunctionName = messageInfo.getBeforePackFunction();
			String afterPackFunctionName = messageInfo.getAfterPackFunction();
			String afterPackParam = messageInfo.getAfterPackParam();
			
			String hasAnswer = messageInfo.getHasAnswerPacket();
			if(messageFields != null) {
				if(messageFields.indexOf(",") != -1) {
					this.packFields = messageFields.split(",");
				} else {
					this.packFields = new String[1];
					this.packFields[0] = messageFields;
				}
			} else {
				MessageLogger.log(this, "Get field '" + messagePackID+ "' failed...", MessageLogger.LEVEL_ERROR);
				return null;
			}
			
			// Boolean.parseBoolean yields true only for "true" in any letter case; a null or any
			// other text means no reply is expected.
			this.hasAnswerPacket = Boolean.parseBoolean(hasAnswer);
			if(beforePackFunctionName != null && !beforePackFunctionName.equals("")) {
				if(runBeforePack(messagePackID, beforePackFunctionName) == 1) {
					MessageLogger.log(this, "execute "+beforePackFunctionName+" error...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			
			for(int i=0;i<this.packFields.length;i++) {
				PackFieldInfo pfi = this.messageField.getPackFieldInfo(this.packFields[i]);
				if(pfi != null) {
					// The message packed so far is passed along so that FUNCTION fields can build
					// on the bytes before them.
					tempData = packField(resultData, this.messageField, pfi);
					if(tempData == null) {
						return null;
					}
					// This is a substring test on the MacFields string, so a field id that appears
					// anywhere inside it counts as a MAC field. The bytes added include the
					// field's trailing separator.
					if(this.macFields.indexOf(this.packFields[i]) != -1) {
						// Appends this field's bytes to macData, so a later FUNCTION field
						// receives the MAC bytes of all earlier listed fields.
						byte[] macTemp = new byte[this.macData.length + tempData.length];
						System.arraycopy(this.macData, 0, macTemp, 0, this.macData.length);
						System.arraycopy(tempData, 0, macTemp, this.macData.length, tempData.length);
						this.macData = new byte[macTemp.length];
						System.arraycopy(macTemp, 0, this.macData, 0, this.macData.length);
					}
					
					resultData = concat(resultData, tempData);
				}else {
					MessageLogger.log(this, "Get pack field '" + this.packFields[i] + "' fail...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
			
			if(afterPackFunctionName != null && !afterPackFunctionName.equals("")) {
				resultData = runAfterPack(afterPackFunctionName, afterPackParam, resultData);
				if(resultData == null) {
					MessageLogger.log(this, "execute "+afterPackFunctionName+" error...", MessageLogger.LEVEL_ERROR);
					return null;
				}
			}
		}else {
			MessageLogger.log(this, "Get pack '" + messagePackID+ "' failed...", MessageLogger.LEVEL_ERROR);
			return null;
		}
		return resultData;
    }

    /**
     * Produces one field as bytes: it takes the raw value from CONST, VARIABLE or FUNCTION, fits
     * it to Length when Length is positive, and appends the list separator. Returns null on any
     * failure, and pack then stops.
     */
    private byte[] packField(byte[] message, MessageField mf, PackFieldInfo pfi) {
    	int length = -1;
    	byte[] resultBytes = new byte[0];
    	if(pfi != null) {
    		try {
    			length = Integer.parseInt(pfi.getLength());
			} catch (NumberFormatException e) {
				MessageLogger.log(this, "Attribute 'Length' at pack field '' is NaN...", MessageLogger.LEVEL_ERROR);
				return null;
			}
    		
    		String fillMode = pfi.getFillMode();
    		byte[] fillByte = parseFillBytes(pfi.getFillByte());
    		
    		String method = pfi.getPackMethod();
    		String methodValue = pfi.getPackValue();
    		// The declared length is appended to the function's input parameter as "|Length:n".
    		String inParam = pfi.getInParam() + "|Length:" + length;
    		
    		// Any other method leaves resultBytes empty, so the field is made entirely of fill
    		// bytes, or is empty when Length is not positive.
    		if(method.equals("CONST")) {
    			resultBytes = concat(resultBytes, methodValue.getBytes());
    		}else if(method.equals("VARIABLE")) {
    			String tempString = "";
    			String[] variables = null;
    			// Each comma-separated name is looked up as "$name" and the values are joined with
    			// nothing between them; for example, "a,b" with a=12 and b=34 gives "1234".
    			if(methodValue.indexOf(",") != -1) {
    				variables = methodValue.split(",");
    			} else {
    				variables = new String[1];
    				variables[0] = methodValue;
    			}
    			
    			for(int i=0; i<variables.length; i++) {
    				tempString = tempString + this.context.getVariableFromGather("$"+variables[i]);
    			}
    			resultBytes = concat(resultBytes, tempString.getBytes());
    		}else if(method.equals("FUNCTION")) {
    			PackFunctionInterface packFunction =
    					(PackFunctionInterface) mf.getFunction(methodValue);
    			if(packFunction != null) {
    				packFunction.setHandler(this.lap);
    				packFunction.setMacData(macData);
    				packFunction.setMessage(message);
    				packFunction.setFields(this.packFields);
    				resultBytes = packFunction.done(inParam.getBytes());
    				if(resultBytes == null) {
    					MessageLogger.log(this, "execute "+methodValue+" error...", MessageLogger.LEVEL_ERROR);
    					return null;
    				}
    			}else {
    				MessageLogger.log(this, "Get "+methodValue+" instance fail...", MessageLogger.LEVEL_ERROR);
    				return null;
				}
    		}
    		
    		if(length > 0) {
    			// Overlong values are cut to their first length bytes; the log line reports this,
    			// but packing goes on.
    			if(resultBytes.length > length) {
    				MessageLogger.log(this, "Parser fieldMessage " + pfi.getId() + "  > Length...", MessageLogger.LEVEL_ERROR);
    				byte[] temp = new byte[length];
    				System.arraycopy(resultBytes, 0, temp, 0, length);
    				resultBytes = new byte[length];
    				System.arraycopy(temp, 0, resultBytes, 0, length);
    			} else if(resultBytes.length < length) {
    				// Only the first fill byte is used for padding. For example, with Length 5,
    				// value "AB" and fill mode LEFT, three fill bytes come first and then AB.
    				byte[] temp = new byte[length - resultBytes.length];
    				for(int i=0; i<temp.length; i++) {
    					temp[i] = fillByte[0];
    				}
    				// A fill mode other than LEFT or RIGHT leaves the value shorter than Length.
    				if(fillMode.equals("LEFT")) {
    					resultBytes = prepend(resultBytes, temp);
    				} else if(fillMode.equals("RIGHT")) {
    					resultBytes = concat(resultBytes, temp);
    				}
    			}
    		}
    	}else {
    		MessageLogger.log(this, "Get pack field '' fail...", MessageLogger.LEVEL_ERROR);
    		return null;
		}
    	
    	// The separator is added after padding, so it is not counted in Length, and it also
    	// follows the last field.
    	if(this.listSeparatorBytes != null) {
    		resultBytes = concat(resultBytes, this.listSeparatorBytes);
    	}
		return resultBytes;
    }
    
    /**
     * Parses comma-separated byte literals with Byte.decode, which accepts forms such as "32",
     * "0x20", "#20" or "040". Returns null for null or empty input and for any value outside -128
     * to 127, such as "0xFF".
     */
    private byte[] parseFillBytes(String parseString) {
    	byte[] fillByte = null;
    	try {
    		
    		if(parseString == null || parseString.equals("")) {
    			return fillByte;
    		}
    		
    		String[] fillByteValue = null;
    		if(parseString.indexOf(",") == -1) {
    			fillByte = new byte[1];
    			fillByte[0] = Byte.decode(parseString).byteValue();
    		}else {
    			fillByteValue = parseString.split(",");
    			int length = fillByteValue.length;
    			fillByte = new byte[length];
    			for (int i = 0; i < length; i++) {
    				String item = fillByteValue[i];
    				fillByte[i] = Byte.decode(item).byteValue();
    			}
    		}
    	} catch (NumberFormatException e) {
    		MessageLogger.log(this, "Attribute 'FillByte' at pack field '' invalid...", MessageLogger.LEVEL_ERROR);
			return null;
    	}
    	return fillByte;
    }
    
    private int unPack(String messagePackID) {
    	// The value starts at 2, so every early return reports an error, and the final loop can
    	// change it only when at least one accept check was recorded.
    	int resultValue = 2;
    	Vector<Boolean> acceptChecks = new Vector<Boolean>();
    	UnPackInfo unPackInfo = this.message.getUnPackInfo(messagePackID);
    	if(unPackInfo == null) {
    		MessageLogger.log(this, "Get unpack message " + messagePackID + " fail...", MessageLogger.LEVEL_ERROR);
    	} else {
    		String messageFields = unPackInfo.getFields();
    		String beforeUnPackFunction = unPackInfo.getBeforeUnPackFunction();
    		String afterUnPackFunction = unPackInfo.getAfterUnPackFunction();
    		
    		// With "-1" the field list must come from the before-unpack function, because
    		// unPackFields is not assigned here.
    		if(!messageFields.equals("-1")) {
    			if(messageFields.indexOf(",") != -1) {
    				this.unPackFields = messageFields.split(",");
    			}else {
    				this.unPackFields = new String[1];
    				this.unPackFields[0] = messageFields;
    			}
    		}
    		
    		if(beforeUnPackFunction != null && !beforeUnPackFunction.equals("")) {
    			byte[] fieldIDBytes = runBeforeUnPack(beforeUnPackFunction, this.receivedData);
    			if(fieldIDBytes != null && this.receivedData != null) {
    				String fieldIDs = new String(fieldIDBytes);
    				
    				// The ids returned by the hook replace any list taken from the Fields
    				// attribute.
    				if(fieldIDs.indexOf(",") != -1) {
    					this.unPackFields = fieldIDs.split(",");
    				} else {
    					this.unPackFields = new String[1];
    					this.unPackFields[0] = fieldIDs;
    				}
    				
					// skip the 18-byte header of the received data
					byte[] temp = new byte[this.receivedData.length -18];
					System.arraycopy(this.receivedData, 18, temp, 0, temp.length);
					this.receivedData = new byte[temp.length];
					System.arraycopy(temp, 0, this.receivedData, 0, temp.length);
    			}else {
    				MessageLogger.log(this, "Execute before unpack func " + 
    						beforeUnPackFunction+" failed...", MessageLogger.LEVEL_ERROR);
    				return resultValue;
    			}
    		}
    		for(int j=0; j<this.unPackFields.length; j++) {
    			UnPackFieldInfo upfi = this.messageField.getUnPackFieldInfo(this.unPackFields[j]);
    			if(upfi==null) {
    				// Falls back to the part before the first '-', so an id such as "AMT-2" uses
    				// the definition of "AMT".
    				upfi=this.messageField.getUnPackFieldInfo(this.unPackFields[j].split("-")[0]);
    				if(upfi==null) {
    					MessageLogger.log(this, "Get unpack field "+this.unPackFields[j]+" failed...", MessageLogger.LEVEL_ERROR);
    					return resultValue;
    				}
    			}
    			int length = -1;
    			try {
					length = Integer.parseInt(upfi.getLength());
				} catch (NumberFormatException e) {
					MessageLogger.log(this, "Attribute 'Length' or 'Postion' at uppack field '" + 
							this.unPackFields[j]+ "' is NaN...", MessageLogger.LEVEL_ERROR);
					return resultValue;
				}
    			byte[] resultData = null;
    			byte[] tempData = null;
    			byte[] separatorBytes = null;
    			String method = upfi.getUnPackMethod();
    			String methodValue = upfi.getUnPackMethodValue();
    			String inParam = upfi.getInParam();
    			String[] tradeAcceptCode = splitList(upfi.getTradeAcceptCode());
    			// Each field is cut from receivedData in one of three ways. With no separator and
    			// a positive Length, it takes that many bytes. With a separator, it takes the
    			// bytes up to the separator, and Length is ignored. With no separator and a
    			// negative Length, it takes everything that is left.
    			separatorBytes = parseFillBytes(unPackInfo.getListSeparator());
    			if(separatorBytes == null && length > 0) {
    				// Without this check, arraycopy would throw when the reply holds fewer bytes
    				// than the field needs.
    				if(this.receivedData.length < length) {
    					MessageLogger.log(this, "Received message too short for unpack field "+this.unPackFields[j]+"...", MessageLogger.LEVEL_ERROR);
    					return resultValue;
    				}
    				// Copies the field out, then shifts the remaining bytes to the front so the
    				// next field starts at index 0.
    				resultData = new byte[length];
    				System.arraycopy(this.receivedData, 0, resultData, 0, length);
    				tempData = new byte[this.receivedData.length - length];
    				System.arraycopy(this.receivedData, length, tempData, 0, tempData.length);
    				this.receivedData = new byte[tempData.length];
    				System.arraycopy(tempData, 0, this.receivedData, 0, tempData.length);
    			}else if(separatorBytes!=null && separatorBytes.length >= 1) {
    				try {
    					resultData = new byte[0];
    					byte[] temp = new byte[1];
						// Only the first separator byte is compared. If no separator is found, the
						// whole remainder becomes the field value and receivedData stays as it is.
						for(int i=0; i<this.receivedData.length;i++) {
							temp[0] = this.receivedData[i];
							if(temp[0]==separatorBytes[0]) {
								tempData = new byte[this.receivedData.length-(i+1)];
								System.arraycopy(this.receivedData, i+1, tempData, 0, tempData.length);
								this.receivedData = new byte[tempData.length];
								System.arraycopy(tempData, 0, this.receivedData, 0, tempData.length);
								break;
							}
							resultData = concat(resultData, temp);
						}
					}catch(Exception e) {
						e.printStackTrace();
						return resultValue;
					}
    			}else if(separatorBytes ==null && length < 0) {
					// receivedData is not shortened here, so this mode suits only the last field
					// or a field whose function rewrites the remainder.
					resultData = new byte[this.receivedData.length];
					System.arraycopy(this.receivedData, 0, resultData, 0, this.receivedData.length);
    			}
    			
    			if(method.equals("COPY_TO_GLOBLEVAR")) {
    				try {
						// The value is stored as a "name:value" pair, using the method value as
						// the variable name.
						this.context.setVarToVarGather(new SeprateVar(methodValue+":"+new String(resultData)));
					} catch (Exception e) {
						MessageLogger.log(this, "save " + methodValue + " error...", MessageLogger.LEVEL_ERROR);
						return resultValue;
					}
    			}else if(method != null && method.equals("FUNCTION")) {
					UnPackFunctionInterface unPackFunction = 
							(UnPackFunctionInterface) this.messageField.getFunction(methodValue);
					if(unPackFunction == null) {
						MessageLogger.log(this, "Get " + methodValue + " instance fail...", MessageLogger.LEVEL_ERROR);
						return resultValue;
					}
					
					unPackFunction.setHandler(this.lap);
					if(inParam != null) {
						unPackFunction.setParam(inParam);
					}
					unPackFunction.setAppPath(IclientProperty.getProperty("iClient"));
						
					resultData = unPackFunction.done(resultData);
					if(resultData == null) {
						MessageLogger.log(this, "Execute " + methodValue + " fail...", MessageLogger.LEVEL_ERROR);
						return resultValue;
					}
					// For a field that takes the rest of the message, the function output replaces
					// receivedData, so any later field reads the transformed bytes.
					if(separatorBytes ==null && length < 0) {
						this.receivedData = new byte[resultData.length];
						System.arraycopy(resultData, 0, this.receivedData, 0, resultData.length);
					}
				}
    			// splitList maps a missing TradeAcceptCode to [""], so such fields add no check to
    			// acceptChecks.
    			if(!tradeAcceptCode[0].equals("")) {
    				acceptChecks.add(matchesAny(tradeAcceptCode, resultData));
    			}
    		}
    		
    		if(afterUnPackFunction != null && !afterUnPackFunction.equals("")) {
    			// Only a null result from the hook counts; its bytes are not used any further.
    			byte[] result = runAfterUnPack(this.lap, afterUnPackFunction, this.receivedData);
				if(result == null) {
    				MessageLogger.log(this, "Execute after unpack func " + 
    						afterUnPackFunction + " fail...", MessageLogger.LEVEL_ERROR);
    				return resultValue;
				}
			}
    		// Any false result makes the whole answer 1. The value only becomes 0 if acceptChecks
    		// holds at least one entry and all of them are true.
    		for(int n=0;n< acceptChecks.size();n++) {
				if(!acceptChecks.get(n)) {
					resultValue = 1;
					break;
				}else {
					resultValue = 0;
				}
			}
    	}
    	return resultValue;
    }

    /**
     * Compares whole byte arrays, so "00" does not match "0"; expected codes are encoded with the
     * platform default charset.
     */
    private boolean matchesAny(String[] values, byte[] rValues){
    	boolean result = false;
    	for(int i=0;i<values.length;i++){
    		if(Arrays.equals(rValues, values[i].getBytes())){
    			result = true ;
    			break ;
    		}	
    	}
    	return result;
    }  
    
    
    /**
     * Returns a one-element array holding "" for null input, so callers can always read index 0.
     */
    private String[] splitList(String s){
    	String[] values = null;
    	if(s == null){
    		values = new String[1];
    		values[0] = "";
    	}else{
    		if(s.indexOf(",")!=-1){
    			values = s.split(",");
    		}else{
    			values = new String[1];
    			values[0] = s;
    		}
    	}
    	return values;
    }


    private int send(String targetIP,int targetPort,int timeout,boolean hasReceive,byte[] sendData){
    	int result = 1;
    	TCPCommunicate comm = new TCPCommunicate(targetIP,targetPort);
    	// A timeout of zero or below leaves the TCPCommunicate default in place.
    	if(timeout > 0){
    		comm.setUserTimeout(timeout);
    	}
    	
    	if(!hasReceive){ 
    		result = comm.send(sendData);
    	}else{ 
    		result =comm.sendAndReceive4MobileTLV(sendData);
    	}
    	if(result ==0){
    		// The reply is read only on success, so receivedData stays null after a failed
    		// exchange.
    		this.receivedData = comm.getRecByteData();	    		
    	}
    	return result;
    }

    
	/**
	 * A null on either side is treated as empty, so concat never returns null.
	 */
	private byte[] concat(byte [] value1, byte [] value2) {
		if(value1 == null) {
			value1 = new byte[0];
		}
		if(value2 == null) {
			value2 = new byte[0];
		}
        int len2 = value2.length;
        int len1 = value1.length;
        byte[] joined = new byte[len1 + len2];
        System.arraycopy(value1, 0, joined, 0, len1);
        System.arraycopy(value2, 0, joined, len1, len2);
        return joined;
    }
	
	/**
	 * Returns value2 followed by value1, the reverse of concat; padLeft-style callers pass the
	 * fill bytes as value2. Null inputs count as empty here too.
	 */
	private byte[] prepend(byte [] value1, byte [] value2) {
		if(value1 == null) {
			value1 = new byte[0];
		}
		if(value2 == null) {
			value2 = new byte[0];
		}
        int len2 = value1.length;
        int len1 = value2.length;
        byte[] joined = new byte[len1 + len2];
        System.arraycopy(value2, 0, joined, 0, len1);
        System.arraycopy(value1, 0, joined, len1, len2);
        return joined;
    }
}
