/*
 * Plain holder for how one field is packed, with every setting kept as a string: id, length, fill
 * mode and fill byte, pack method and value, a comment, and an input parameter. No value is parsed
 * or checked here.
 */
package com.solvodor.iclient.message.configure.messagefield.base;

public class PackFieldInfo
{
	/**
	 * MessageField.addPackFieldInfo stores this object under this id, so it must be non-null
	 * first.
	 */
	private String id = null;

	private String length = null;

	private String fillMode = null;

	private String fillByte = null;

	private String packMethod = null;

	private String packValue = null;

	private String comment = null;
	
	/**
	 * Starts as an empty string while every other field starts null.
	 */
	private String inParam = ""; 

	public PackFieldInfo()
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

	public String getLength()
	{
		return length;
	}

	public void setLength(String aLength)
	{
		this.length = aLength;
	}

	public String getFillMode()
	{
		return fillMode;
	}

	public void setFillMode(String aFillMode)
	{
		this.fillMode = aFillMode;
	}

	public String getFillByte()
	{
		return fillByte;
	}

	public void setFillByte(String aFillByte)
	{
		this.fillByte = aFillByte;
	}

	public String getPackMethod()
	{
		return packMethod;
	}

	public void setPackMethod(String aPackMethod)
	{
		this.packMethod = aPackMethod;
	}
	public String getPackValue()
	{
		return packValue;
	}

	public void setPackValue(String aPackValue)
	{
		this.packValue = aPackValue;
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
