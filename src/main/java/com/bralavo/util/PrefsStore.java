/*
 * Wraps one SharedPreferences file, "BralaVo_Preference" in private mode, behind static getters
 * and setters. initialize must run first: until then the field is null and every other method
 * throws NullPointerException. Each write commits synchronously; putBoolean and putString return
 * the commit result, while the other writers discard it. The getters fall back to -1, 0 and the
 * empty string.
 */
package com.bralavo.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore
{
  private static SharedPreferences preferences = null;

  public static void clearAll()
  {
    preferences.edit().clear().commit();
  }

  public static boolean getBoolean(String key, boolean defaultValue)
  {
    return preferences.getBoolean(key, defaultValue);
  }

  public static int getInt(String key)
  {
    return preferences.getInt(key, -1);
  }

  public static long getLong(String key)
  {
    return preferences.getLong(key, 0L);
  }

  public static String getString(String key)
  {
    return preferences.getString(key, "");
  }

  public static synchronized void initialize(Context context)
  {
    // Only the first call opens the file; later calls keep it, whatever Context they pass.
    if (preferences == null)
      preferences = context.getSharedPreferences("BralaVo_Preference", Context.MODE_PRIVATE);
  }

  public static boolean putBoolean(String key, boolean value)
  {
    return preferences.edit().putBoolean(key, value).commit();
  }

  public static void putInt(String key, int value)
  {
    preferences.edit().putInt(key, value).commit();
  }

  public static void putLong(String key, long value)
  {
    preferences.edit().putLong(key, value).commit();
  }

  public static boolean putString(String key, String value)
  {
    return preferences.edit().putString(key, value).commit();
  }

  public static void remove(String key)
  {
    preferences.edit().remove(key).commit();
  }
}
