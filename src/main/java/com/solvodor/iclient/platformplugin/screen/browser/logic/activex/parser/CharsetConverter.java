/*
 * Repairs text whose bytes were read as ISO-8859-1 by re-decoding them as GBK or UTF-8, or as GBK
 * across a whole array.
 */
package com.solvodor.iclient.platformplugin.screen.browser.logic.activex.parser;

/**
 * 中文乱码解决
 */

public class CharsetConverter
{

    private static String convertCharset(String charset, String content)
    {
        String outContent = null;

        try
        {
            if (content != null)
            {
                // Each char becomes one byte, and chars above 0xFF become '?', so only text that
                // holds raw bytes decodes correctly.
                outContent = new String(content.getBytes("ISO-8859-1"), charset);
            }
        }
        catch (Exception ex)
        {
            // A failed decode, such as one with an unsupported charset name, leaves the result
            // null.
            ex.printStackTrace();
        }
        return outContent;
    }

    public static String toChineseByGBK(String content)
    {
        return convertCharset("GBK", content);
    }

    public static String toChineseByUTF_8(String content)
    {
        return convertCharset("UTF-8", content);
    }

    public static String[] toChinese(String[] values)
    {
        // An empty array gives null rather than an empty array.
        if (values.length <= 0)
        {
            return null;
        }

        try
        {
            String[] outValues = new String[values.length];
            for (int i = 0; i < values.length; i++)
            {
                String value = values [i];
                if (value != null && !value.equals(""))
                {
                    outValues[i] = new String(value.getBytes("ISO8859_1"), "GBK");
                }
                else
                {
                    // Null and empty entries come back as empty strings; any exception discards
                    // the whole result and returns null.
                    outValues[i] = "";
                }
            }
            return outValues;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
