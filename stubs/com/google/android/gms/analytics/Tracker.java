/*
 * Stand-in for Google Analytics v4's Tracker (Play services analytics is not served and needs Google
 * Play services): sends nothing. It keeps the screen name and, as the real tracker does, adds it
 * ("&cd") to each hit it is given, then keeps the hit in memory.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{
	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName)
	{
		this.screenName = screenName;
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null)
			hit.put("&cd", screenName);
		synchronized (hits)
		{
			hits.add(hit);
		}
	}
}
