/*
 * String constants passed as the action argument of AnalyticsTracker.sendEvent, which sends each
 * one as the event action beside the screen-name category.
 */
package com.bralavo;

/**
 * Actions sent with the analytics events of the company-server screens.
 */
public final class EventActions {
	public static final String collectionsCaptureUrl = "Capture URL";
	public static final String collectionsUploadFile = "Upload File";
	public static final String collectionsStarUnstar = "Star/Unstar";
	public static final String notesCreate = "Create Note";
	public static final String notesEdit = "Edit Note";
	/**
	 * The strings are sent as they stand, so editing one changes the action recorded for later
	 * events; the case of the constant names has no effect.
	 */
	public static final String COMMENT_LIKE = "Like Comment";
	public static final String COMMENT_DELETE = "Delete Comment";
	public static final String changeLanguage = "Change Language";
	public static final String toggleWifiDownload = "Toggle Wi-Fi Download";
	public static final String clearCache = "Clear Cache";
	public static final String userLogout = "Log Out";
}
