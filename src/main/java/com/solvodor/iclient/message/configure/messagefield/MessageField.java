/*
 * Holds field-level settings the same way Message holds message-level ones. Pack and unpack field
 * definitions are keyed by their own id, and instances built from class names are keyed by those
 * names. A repeated key replaces the earlier entry, an unknown key looks up as null, and
 * getPackFields and getUnPackFields return the live tables rather than copies.
 */
package com.solvodor.iclient.message.configure.messagefield;

import com.solvodor.iclient.message.configure.messagefield.base.PackFieldInfo;
import com.solvodor.iclient.message.configure.messagefield.base.UnPackFieldInfo;
import com.solvodor.iclient.message.logger.MessageLogger;

import java.util.Hashtable;

public class MessageField
{
	private Hashtable packFields = new Hashtable();
	private Hashtable unPackFields = new Hashtable();
	private Hashtable functions = new Hashtable();

	public MessageField()
	{
	}

	public int getPackFieldsSize()
	{
		return packFields.size();
	}

	public int getUnPackFieldsSize()
	{
		return unPackFields.size();
	}

	/**
	 * The definition needs a non-null id, since Hashtable rejects a null key.
	 */
	public void addPackFieldInfo(PackFieldInfo packFieldInfo)
	{
		packFields.put(packFieldInfo.getId(), packFieldInfo);
	}

	public PackFieldInfo getPackFieldInfo(String id)
	{
		return (PackFieldInfo)packFields.get(id);
	}

	public void addUnPackFieldInfo(UnPackFieldInfo unPackFieldInfo)
	{
		unPackFields.put(unPackFieldInfo.getId(), unPackFieldInfo);
	}

	public UnPackFieldInfo getUnPackFieldInfo(String id)
	{
		return (UnPackFieldInfo)unPackFields.get(id);
	}

	public Hashtable getPackFields()
	{
		return packFields;
	}

	public Hashtable getUnPackFields()
	{
		return unPackFields;
	}

	/**
	 * Loads the named class, builds an instance with its no-argument constructor and stores it
	 * under the name. Returns 0 on success, or 1 after logging when the class is missing, cannot
	 * be instantiated or is not accessible. Adding the same name again replaces the stored
	 * instance.
	 */
	public int addFunction(String functionClass)
	{
		int iRet = 1;

		try
		{
			Class packClass = Class.forName(functionClass);
			Object f = packClass.newInstance();
			functions.put(functionClass, f);
			iRet = 0;
		}
		catch (ClassNotFoundException e)
		{
			MessageLogger.log(this, e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		catch (InstantiationException e)
		{
			MessageLogger.log(this, e.getMessage(), MessageLogger.LEVEL_ERROR);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			MessageLogger.log(this, e.getMessage(), MessageLogger.LEVEL_ERROR);
		}

		return iRet;
	}

	public Object getFunction(String functionClass)
	{
		return functions.get(functionClass);
	}
}
