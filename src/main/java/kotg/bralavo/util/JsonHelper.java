/*
 * Reads typed values from org.b.d objects with fallbacks and converts between org.b.b_2 arrays and
 * lists. Each opt method returns a fixed default instead of throwing when the object is null or
 * its key check fails. The date methods parse strings with SimpleDateFormat in UTC.
 */
package kotg.bralavo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Common Json handling functions
 */
public final class JsonHelper
{

    /**
     * Return an empty string if the object is null or the value is null.
     */

    public static String optString(org.b.d jo, String key)
    {
        String value = "";
        if (jo != null)
        {
            // A true result from i gives the empty string, the same as a null object; otherwise
            // the value is read with "" as its fallback.
            if (jo.i(key))
            {
                value = "";
            } else
            {
                value = jo.a(key, "");
            }
        }
        return value;
    }

    /**
     * Shared static formatters; parseDate sets whichever format it receives to UTC, so after one
     * call localDateFormat also parses in UTC.
     */
    private static final SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static final SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static int optInt(org.b.d jo, String key)
    {
        // Returns -1001 when the object is null or h(key) is false; otherwise reads with 0 as the
        // fallback, so the two cases stay apart.
        int value = -1001;
        if (jo != null)
        {
            value = jo.h(key) ? jo.a(key, 0) : value;
        }
        return value;
    }

    public static boolean optBoolean(org.b.d jo, String key)
    {
        boolean value = false;
        if (jo != null)
        {
            value = jo.h(key) ? jo.a(key, false) : value;
        }
        return value;
    }

    public static long optLong(org.b.d jo, String key)
    {
        // Same pattern as optInt, with -1000 as the missing value and 0L as the read fallback.
        long value = -1000;
        if (jo != null)
        {
            value = jo.h(key) ? jo.a(key, 0L) : value;
        }
        return value;
    }

    public static org.b.b_2 optJsonArray(org.b.d jo, String key)
    {
        org.b.b_2 array = null;
        if (jo != null)
        {
            array = jo.h(key) ? jo.k(key) : array;
        }
        return array;
    }

    /**
     * Return null if key not exist.
     */
    public static Date optDate(org.b.d jo, String key)
    {
        return parseDate(utcDateFormat, jo, key);
    }

    /**
     * parse the date string from jsonobject by date format.
     */
    public static Date parseDate(SimpleDateFormat df, org.b.d jo, String key)
    {
        Date value = null;
        // Returns null when the object is null, h(key) is false, or parsing throws ParseException;
        // only that exception is caught.
        if (jo != null && jo.h(key))
        {
            try
            {
                String dateStr = jo.a(key, "");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                value = df.parse(dateStr);
                return value;
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Parse a JSON array string to a List
     */
    public static List parseJsonArray(String arrayString)
    {
        List toRet = null;

        try
        {
            org.b.b_2 array = new org.b.b_2(arrayString);
            // A string that fails to build the array returns null, as does an empty array through
            // toList.
            toRet = toList(array);
        } catch (org.b.c_2 e)
        {
        }

        return toRet;
    }

    public static List toList(org.b.b_2 array)
    {
        List toRet = null;

        // Convert
        if (array != null && array.a() != 0)
        {
            // Reached only when the array is non-null and a() is not 0; otherwise null is
            // returned, not an empty list.
            toRet = new ArrayList();

            for (int i = 0; i < array.a(); i++)
            {
                toRet.add(array.o(i));
            }
        }

        return toRet;
    }

    public static org.b.b_2 toJsonArray(List strs)
    {
        org.b.b_2 array = new org.b.b_2();

        try
        {
            if (strs != null && strs.size() > 0)
            {
                // Elements are cast to String as they are read, so a list holding other types
                // throws, is caught, and returns the items added up to that point.
                for (String str : (List<String>) strs)
                {
                    array.a(str);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;

    }
}
