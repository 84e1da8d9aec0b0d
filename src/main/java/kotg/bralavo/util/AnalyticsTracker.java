/*
 * Sends screen-view hits through an analytics tracker kept in static state. trackScreen first
 * calls initTracker, which fetches the tracker and parses an id from the base URL only while no
 * tracker is stored. Every failure is printed and swallowed, so callers never see an exception.
 */
package kotg.bralavo.util;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;

public final class AnalyticsTracker {
	private static com.google.android.gms.analytics.Tracker tracker;
	private static String trackingId;

	/**
	 * Send screen view to Google Analytics.
	 */
	public static void trackScreen(String screenName) {
		try {
		    // A failed setup skips this hit, and the next call tries setup again because the
		    // tracker is still null.
		    if (!initTracker()) {
                return;
            }
			//Google Analytics tracking
			tracker.setScreenName(screenName);
			// Send a screen view.
			tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Init tracker.
     */
    private static boolean initTracker() {
        try {
            if (tracker == null) {
                tracker = MyApp.getTracker();
                trackingId = parseTrackingId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Parse the part between "//" and the first "." of the base url.
     */
    private static String parseTrackingId() {
        String id = "";
        try {
            String baseUrl = AppSetting.getBaseUrl();
            int startPos = baseUrl.indexOf("//") + 2;
            int endPos = baseUrl.indexOf(".");
            id = baseUrl.substring(startPos, endPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}
