/*
 * Stand-in for Google Analytics v4's HitBuilders.ScreenViewBuilder (obfuscated name; Play services
 * analytics is not served): a() builds the screen-view hit {"&t": "screenview"}.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class o
{
	/** build */
	public Map<String, String> a()
	{
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "screenview");
		return hit;
	}
}
