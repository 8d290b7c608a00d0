/*
 * Pulls raw text out of an XML string by plain string search, with fixed tag names for status,
 * dse_status, sessionId and dse_resultData.
 */
package com.solvodor.iclient.message.communicate.ibmbtt;

public class TagParser
{
	private String xml;
	private static String statusTag      = "status";
	private static String dseStatusTag   = "dse_status";
	private static String sessionIdTag   = "sessionId";
	private static String resultDataTag = "dse_resultData";

	public TagParser(String xmlStr)
	{
		xml = xmlStr;
	}

	public String getStatus()
	{
		return getTagText(statusTag);
	}

	public String getTagText(String tag)
	{
		if ((xml.indexOf("<" + tag + ">") < 0) || 
			(xml.lastIndexOf("</" + tag + ">") < 0))
		{
			return null;
		}
		else
		{
			// The text runs from after the first opening tag to the last closing tag, so repeated
			// tags return everything between them. For "status" the start skips 8 characters: 6
			// letters plus "<" and ">".
			return xml.substring(
				xml.indexOf("<" + tag + ">") + tag.length() + 2,
				xml.lastIndexOf("</" + tag + ">"));
		}
	}

	public String getDesStatus()
	{
		return getTagText(dseStatusTag);
	}

	public String getSessionId()
	{
		return getTagText(sessionIdTag);
	}
	
	public String getResultData()
	{
		return getTagText(resultDataTag);
	}
}
