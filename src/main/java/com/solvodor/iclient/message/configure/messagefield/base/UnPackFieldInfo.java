/*
 * Plain holder for how one field is unpacked, with every setting kept as a string: id, postion,
 * length, unpack method and its value, tradeAcceptCode, a comment and an input parameter. Every
 * field starts null, and nothing here parses or checks a value.
 */
package com.solvodor.iclient.message.configure.messagefield.base;

public class UnPackFieldInfo
{
	/**
	 * MessageField.addUnPackFieldInfo stores this object under this id, so it must be non-null
	 * first.
	 */
	private String id = null;

	private String postion = null;

	private String length = null;

	private String unPackMethod = null;

	private String unPackMethodValue = null;
	
	private String tradeAcceptCode = null;

	private String comment = null;
	
	/**
	 * Starts null, whereas the matching field in PackFieldInfo starts as an empty string.
	 */
	private String inParam = null;

	public UnPackFieldInfo()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String aId)
	{
		this.id = aId;
	}

	public String getPostion()
	{
		return postion;
	}

	public void setPostion(String aPostion)
	{
		this.postion = aPostion;
	}

	public String getLength()
	{
		return length;
	}

	public void setLength(String aLength)
	{
		this.length = aLength;
	}

	public String getUnPackMethod()
	{
		return unPackMethod;

	}

	public void setUnPackMethod(String aUnPackMethod)
	{
		this.unPackMethod = aUnPackMethod;
	}

	public String getUnPackMethodValue()
	{
		return unPackMethodValue;
	}

	public void setUnPackMethodValue(String aUnPackMethodValue)
	{
		this.unPackMethodValue = aUnPackMethodValue;
	}
	
	public String getTradeAcceptCode()
	{
		return this.tradeAcceptCode;
	}

	public void setTradeAcceptCode(String tradeAcceptCode)
	{
		this.tradeAcceptCode = tradeAcceptCode;
	}
	
	public String getComment()
	{
		return comment;
	}

	public void setComment(String aComment)
	{
		this.comment = aComment;
	}

	public String getInParam()
	{
		return inParam;
	}

	public void setInParam(String inParam)
	{
		this.inParam = inParam;
	}
	
}
