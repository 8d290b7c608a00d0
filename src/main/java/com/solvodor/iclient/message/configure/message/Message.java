/*
 * Holds loaded message settings in three tables: pack definitions keyed by their id, unpack
 * definitions keyed by their id, and instances built from class names keyed by those names. Adding
 * an entry whose key is already present replaces the earlier one. A lookup of an unknown key
 * returns null. getPacks and getUnPacks return the live tables, so changes made through them show
 * up here.
 */
package com.solvodor.iclient.message.configure.message;

import com.solvodor.iclient.message.configure.message.base.PackInfo;
import com.solvodor.iclient.message.configure.message.base.UnPackInfo;
import com.solvodor.iclient.message.logger.MessageLogger;

import java.util.Hashtable;

public class Message
{
	private Hashtable packInfos = new Hashtable();
	private Hashtable unPackInfos = new Hashtable();
	private Hashtable functions = new Hashtable();

	public int getPacksSize()
	{
		return packInfos.size();
	}

	public int getUnPacksSize()
	{
		return unPackInfos.size();
	}

	/**
	 * Hashtable rejects a null key, so the id must be set before the definition is added.
	 */
	public void addPackInfo(PackInfo packInfo)
	{
		packInfos.put(packInfo.getId(), packInfo);
	}

	public PackInfo getPackInfo(String id)
	{
		return (PackInfo)packInfos.get(id);
	}

	public void addUnPackInfo(UnPackInfo unPackInfo)
	{
		unPackInfos.put(unPackInfo.getId(), unPackInfo);
	}

	public UnPackInfo getUnPackInfo(String id)
	{
		return (UnPackInfo)unPackInfos.get(id);
	}

	public Hashtable getPacks()
	{
		return packInfos;
	}

	public Hashtable getUnPacks()
	{
		return unPackInfos;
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
