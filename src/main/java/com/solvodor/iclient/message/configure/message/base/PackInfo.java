/*
 * Plain holder for one pack definition, with every setting kept as a string. It holds the id,
 * fields, list separator and MAC fields, the class names of functions run before and after packing
 * with their parameters, and two answer-packet settings. Nothing here parses or checks a value.
 */
package com.solvodor.iclient.message.configure.message.base;

public class PackInfo
{
	/**
	 * Message.addPackInfo stores this object under this id, so it must be non-null before adding.
	 */
	private String id = null;
	private String fields = null;
	private String listSeparator = null;
	private String macFields = null;
	
	private String  beforePackFunction    = null;
	/**
	 * Starts as an empty string, unlike the function names, which start null; the same holds for
	 * afterPackParam.
	 */
	private String  beforePackParam 	= "";
	
	private String  afterPackParam 	= "";
	private String  afterPackFunction    = null;
	
	private String  answerPacketFormat = null;
	/**
	 * Kept as a string rather than a boolean; its value is not read or interpreted in this class.
	 */
	private String  hasAnswerPacket = null;

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getFields()
	{
		return this.fields;
	}

	public void setFields(String fields)
	{
		this.fields = fields;
	}

	public String getBeforePackFunction()
	{
		return this.beforePackFunction;
	}

	public void setBeforePackFunction(String beforePackFunction)
	{
		this.beforePackFunction = beforePackFunction;
	}

	public String getAfterPackFunction()
	{
		return this.afterPackFunction;
	}

	public void setAfterPackFunction(String afterPackFunction)
	{
		this.afterPackFunction = afterPackFunction;
	}

	public String getAnswerPacketFormat()
	{
		return this.answerPacketFormat;
	}

	public void setAnswerPacketFormat(String answerPacketFormat)
	{
		this.answerPacketFormat = answerPacketFormat;
	}

	public String getHasAnswerPacket() {
		return this.hasAnswerPacket;
	}

	public void setHasAnswerPacket(String hasAnswerPacket) {
		this.hasAnswerPacket = hasAnswerPacket;
	}
	
	/**
	 * @return Returns the listSeparator.
	 */
	public String getListSeparator()
	{
		return listSeparator;
	}
	/**
	 * @param listSeparator The listSeparator to set.
	 */
	public void setListSeparator(String listSeparator)
	{
		this.listSeparator = listSeparator;
	}
	
	public void setBeforePackParam(String beforePackParam)
	{
		this.beforePackParam = beforePackParam;
	}
	
	public String getBeforePackParam()
	{
		return this.beforePackParam;
	}

	public String getAfterPackParam()
	{
		return this.afterPackParam;
	}

	public void setAfterPackParam(String afterPackParam)
	{
		this.afterPackParam = afterPackParam;
	}

	/**
	 * @return Returns the macFields.
	 */
	public String getMacFields()
	{
		return macFields;
	}

	/**
	 * @param macFields The macFields to set.
	 */
	public void setMacFields(String macFields)
	{
		this.macFields = macFields;
	}
}
