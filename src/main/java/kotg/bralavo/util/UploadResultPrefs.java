/*
 * Caches voice upload results in a private shared preferences file. getPrefs must run once with a
 * Context before the other methods do anything: until then getResult returns "" and putResult does
 * nothing.
 */
package kotg.bralavo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralavo.util.Logger;

/**
 * Cache for save upload voice result.
 */
public final class UploadResultPrefs {
	
	private static SharedPreferences prefs = null;
	
	public static synchronized SharedPreferences getPrefs(Context context) {
		// The first Context given decides the preferences instance; later calls return the same
		// cached object.
		if(prefs == null){
			prefs = context.getSharedPreferences("voice_upload_result", Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	/**
	 * 根据key获取value
	 */
	public static String getResult(String key) {
		try {
			if(prefs != null){
				return prefs.getString(key, "");
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return "";
	}
	
	
	/**
	 * 根据key存储value
	 */
	public static void putResult(String key,String value) {
		try {
			if(prefs != null){
				// commit writes to disk synchronously on the calling thread.
				prefs.edit().putString(key, value).commit();
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
