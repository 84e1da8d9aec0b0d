/*
 * Stand-in for Google Analytics v4's HitBuilders (Play services analytics is not served): its
 * ScreenViewBuilder's build() gives the screen-view hit {"&t": "screenview"}.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class ScreenViewBuilder
	{
		public Map<String, String> build()
		{
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
