package com.bralavo;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics for the company-server screens: screen views go through the app's tracker as in
 * kotg.bralavo.util.AnalyticsTracker, events are sent as event hits (category = screen name).
 */
public final class AnalyticsTracker {
	private static AnalyticsTracker instance;

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public static void sendScreenView(String screenName) {
		kotg.bralavo.util.AnalyticsTracker.trackScreen(screenName);
	}

	public static void sendEvent(String action, String screenName) {
		try {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "event");
			hit.put("&ec", screenName);
			hit.put("&ea", action);
			MyApp.getTracker().send(hit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void track(String action, String screenName) {
		sendEvent(action, screenName);
	}
}
