/*
 * Null-tolerant getters over d objects that return defaults or sentinels, plus conversion of b_2
 * arrays into Lists and parsing of date strings through three shared SimpleDateFormat instances.
 */
package com.bralavo.util;

import org.b.b_2;
import org.b.c_2;
import org.b.d;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class JsonUtil {


    /**
     * Z is a quoted literal here, so the zone comes from the setTimeZone call in parseDate and not
     * from the text.
     */
    private final static SimpleDateFormat utcFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'");
    public final static SimpleDateFormat isoFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");
    public final static SimpleDateFormat isoMillisFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public static String getString(d json, String key) {
        if (json == null) {
            return "";
        }
        // Unlike the other getters, this tests i(key) rather than h(key) before reading.
        if (json.i(key)) {
            return "";
        }
        return json.a(key, "");
    }

    public static Date parseDate(SimpleDateFormat format, d json,
                                 String key) {
        if (json == null || !json.h(key)) {
            return null;
        }
        try {
            String date = json.a(key, "");
            // This sets UTC on the caller's shared format, and that instance stays UTC for every
            // later use too.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse reads from the start and ignores trailing text, but a mismatch inside the
            // pattern, such as '.' where utcFormat expects Z, throws and yields null.
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Yields null when the b_2 constructor throws c_2, and also whenever toList returns null.
     */
    public static List parseJsonArray(String jsonString) {
        List list = null;
        try {
            b_2 jsonArray = new b_2(jsonString);
            list = toList(jsonArray);
        } catch (c_2 e) {
        }
        return list;

    }


    public static List toList(b_2 jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        // An empty array also gives null, so callers cannot tell an empty array from a missing
        // one.
        if (jsonArray.a() == 0) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.a(); i++) {
            Object object = jsonArray.o(i);
            list.add(object);
        }
        return list;
    }

    public static boolean getBoolean(d json, String key, boolean defaultVal) {
        if (json == null) {
            return defaultVal;
        }
        if (!json.h(key)) {
            return defaultVal;
        }
        return json.a(key, defaultVal);
    }

    /**
     * -1001 marks a missing int here, and -1000 a missing long in getLong. A stored value equal to
     * these looks the same.
     */
    public static int getInt(d jsonObject, String key) {
        if (jsonObject == null || !jsonObject.h(key)) {
            return -1001;
        }
        return jsonObject.a(key, 0);
    }

    public static long getLong(d jsonObject, String key) {
        if (jsonObject == null || !jsonObject.h(key)) {
            return -1000;
        }
        return jsonObject.a(key, 0L);
    }

    public static b_2 getArray(d json, String key) {
        if (json == null) {
            return null;
        }
        if (!json.h(key)) {
            return null;
        }
        return json.k(key);
    }

    public static Date getDate(d json, String key) {
        return parseDate(utcFormat, json, key);
    }

    /**
     * Differs from getDate only in expecting milliseconds before the Z; both return null when the
     * key is missing or the text does not match.
     */
    public static Date getDateOrNull(d json, String key) {
        return parseDate(isoMillisFormat, json, key);
    }
}
