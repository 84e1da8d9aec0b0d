/*
 * Static helpers for blank-string checks, array and list copies, locale-aware date-time and
 * file-size text, and pattern checks for email addresses and ASCII-digit strings.
 */
package com.bralavo.util;

import android.content.res.Configuration;

import com.bralavo.MyApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {
    /**
     * Fixed formatter that uses the JVM default locale read when the class loads: full month name,
     * day and year, then 24-hour time after a comma with no space.
     */
    public static final SimpleDateFormat longDateFormat = new SimpleDateFormat("MMMM dd yyyy,HH:mm", Locale.getDefault());

    /**
     * Whitespace-only text counts as empty, because trim drops leading and trailing characters up
     * to the space code.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * A null or empty array yields a new empty list, never null.
     */
    public static List<String> toList(String[] array) {
        List<String> list = new ArrayList<String>();
        if (array != null && array.length > 0) {
            for (String f : array) {
                list.add(f);
            }
        }
        return list;
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reads the locale from the app's current resource configuration, so MyApp.appContext must be
     * set first; a new formatter is built on each call.
     */
    public static String formatDateTime(long timeMillis) {
        Configuration config = MyApp.appContext.getResources().getConfiguration();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm", config.locale );
        return formatWith(sdf, timeMillis);
    }

    public static String formatDateTimeAmPm(long timeMillis) {
        Configuration config = MyApp.appContext.getResources().getConfiguration();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, h:mm aaa", config.locale );
        return formatWith(sdf, timeMillis);
    }

    private static String formatWith(SimpleDateFormat sdf, long timeMillis) {
        Date result = new Date(timeMillis);
        return sdf.format(result);
    }

    /**
     * Uses 1024 steps: 512 gives "512B" with no space, 1536 gives "1.5 KB", and 1073741824 gives
     * "1.0 GB". Negative sizes fall into the byte branch.
     */
    public static String formatFileSize(long size) {
        final double KiloByte = 1024.0;
        final double MegaByte = KiloByte * 1024.0;
        final double GigaByte = MegaByte * 1024.0;

        if (size < KiloByte) {
            StringBuilder builder = new StringBuilder();
            builder.append(size).append("B");
            return builder.toString();

        } else if(size < MegaByte) {
            return String.format(Locale.getDefault(), "%.1f KB",size / KiloByte);

        } else if (size < GigaByte) {
            return String.format(Locale.getDefault(), "%.1f MB",size / MegaByte);
        }
        return String.format(Locale.getDefault(), "%.1f GB",size / GigaByte);
    }

    public static boolean isValidEmail(String email) {
        String rx = "^([a-zA-Z0-9_\\-\\.]+)@" + "((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)" + "|(([a-zA-Z0-9\\-]+\\.)+))" + "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(rx);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Scans from the end for ASCII '0' to '9' only, so an empty string returns true and signs or
     * decimal points return false; null throws.
     */
    public static boolean isNumeric(String s) {
        char[] characters = s.toCharArray();
        int c = characters.length;
        while (--c >= 0) {
            char i = characters[c];
            if (i < 48 || i > 57) {
                return false;
            }
        }
        return true;
    }
}
