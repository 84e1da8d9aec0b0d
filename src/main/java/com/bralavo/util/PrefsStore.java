package com.bralavo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * initialize must run before any other method, since every accessor dereferences preferences
 * directly.
 */
public final class PrefsStore
{
  private static SharedPreferences preferences = null;

  public static void clearAll()
  {
    preferences.edit().clear().commit();
  }

  public static boolean getBoolean(String paramString, boolean paramBoolean)
  {
    return preferences.getBoolean(paramString, paramBoolean);
  }

  /**
   * A missing key reads as -1 here, 0 for longs and "" for strings. A stored default therefore
   * looks the same as an absent key.
   */
  public static int getInt(String paramString)
  {
    return preferences.getInt(paramString, -1);
  }

  public static long getLong(String paramString)
  {
    return preferences.getLong(paramString, 0L);
  }

  public static String getString(String paramString)
  {
    return preferences.getString(paramString, "");
  }

  public static synchronized void initialize(Context paramContext)
  {
    if (preferences == null)
      preferences = paramContext.getSharedPreferences("BralaVo_Preference", Context.MODE_PRIVATE);
  }

  public static boolean putBoolean(String paramString, boolean paramBoolean)
  {
    return preferences.edit().putBoolean(paramString, paramBoolean).commit();
  }

  public static void putInt(String paramString, int paramInt)
  {
    preferences.edit().putInt(paramString, paramInt).commit();
  }

  public static void putLong(String paramString, long paramLong)
  {
    preferences.edit().putLong(paramString, paramLong).commit();
  }

  public static boolean putString(String key, String value)
  {
    return preferences.edit().putString(key, value).commit();
  }

  public static void remove(String paramString)
  {
    preferences.edit().remove(paramString).commit();
  }
}
