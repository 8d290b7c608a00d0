/*
 * Plain holder for one unpack definition, kept as strings: id, package length, fields, list
 * separator, and the class names of functions run before and after unpacking. Every field starts
 * null, and nothing here parses or checks a value.
 */
package com.solvodor.iclient.message.configure.message.base;

public class UnPackInfo
{
	/**
	 * Message.addUnPackInfo stores this object under this id, so it must be non-null before
	 * adding.
	 */
	private String id = null;
	/**
	 * A length held as text; it is neither parsed nor range-checked here.
	 */
	private String packageLen = null;
	private String fields = null;
	private String listSeparator = null;
	private String beforeUnPackFunction = null;
	private String afterUnPackFunction = null;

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

	public String getBeforeUnPackFunction()
	{
		return this.beforeUnPackFunction;
	}

	public void setBeforeUnPackFunction(String beforeUnPackFunction)
	{
		this.beforeUnPackFunction = beforeUnPackFunction;
	}

	public String getAfterUnPackFunction()
	{
		return this.afterUnPackFunction;
	}

	public void setAfterUnPackFunction(String afterUnPackFunction)
	{
		this.afterUnPackFunction = afterUnPackFunction;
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
	/**
	 * @return Returns the packageLen.
	 */
	public String getPackageLen()
	{
		return packageLen;
	}
	/**
	 * @param packageLen The packageLen to set.
	 */
	public void setPackageLen(String packageLen)
	{
		this.packageLen = packageLen;
	}
}
