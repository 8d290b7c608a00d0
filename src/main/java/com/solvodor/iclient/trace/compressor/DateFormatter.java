/*
 * Builds strings for the current local date and time from a GregorianCalendar; the backup code
 * uses them for folder names and for date comparisons.
 */
package com.solvodor.iclient.trace.compressor;

import java.util.GregorianCalendar;

public class DateFormatter
{

    /**
     * 返回yyyymmdd 的格式
     * @return String
     */
    public static String GetDate()
    {
        String retval="";

        GregorianCalendar cal =   new   GregorianCalendar();
        int year = cal.get(GregorianCalendar.YEAR);
        // Calendar months start at zero, so 1 is added to get 1..12.
        int month = cal.get(GregorianCalendar.MONTH) + 1;
        int date = cal.get(GregorianCalendar.DATE);

        // Four-digit years pass through the pad unchanged, so the result has eight characters, for
        // example a month of 3 becomes "03" in the middle part.
        retval=padTwoDigits(year);
        retval+=padTwoDigits(month);
        retval+=padTwoDigits(date);

        return retval;
    }

    /**
     * 返回yyyy-mm-dd-HH-MM-SS
     * @return String
     */
  public static String GetTime()
  {
        String retval="";

        // A fresh calendar per call, so all six fields come from one instant.
        GregorianCalendar cal =   new   GregorianCalendar();
        int year = cal.get(GregorianCalendar.YEAR);
        int month = cal.get(GregorianCalendar.MONTH) + 1;
        int date = cal.get(GregorianCalendar.DATE);
        int hh =cal.get(GregorianCalendar.HOUR_OF_DAY);
        int mm = cal.get(GregorianCalendar.MINUTE);
        int ss=cal.get(GregorianCalendar.SECOND);

        retval=padTwoDigits(year);
        retval+="-"+padTwoDigits(month);
        retval+="-"+padTwoDigits(date);
        retval+="-"+padTwoDigits(hh);
        retval+="-"+padTwoDigits(mm);
        retval+="-"+padTwoDigits(ss);
        return retval;

    }

   /**
    * Adds a single leading zero only to one-character values, for example 7 gives "07" and 12
    * stays "12".
    */
   private static String padTwoDigits(int value)
    {
        String retval=Integer.toString(value);
        if(retval.length()<2)
        {
            retval="0"+retval;

        }
        return retval;
    }


}
