/*
 * Constant screen names passed to AnalyticsTracker.sendScreenView and, as the event category, to
 * sendEvent. Each name is the hyphen-separated path of tab and sub-screens, so "Me - About - EULA"
 * sits one level under "Me - About".
 */
package com.bralavo;

/**
 * Screen names sent with the analytics screen views and events of the company-server screens.
 */
public final class ScreenNames {
	public static final String collectionsHome = "Collections - Home";
	public static final String collectionsDetail = "Collections - Detail";
	/**
	 * The comment screens of collections and notes share the "- Comment" suffix, so only the first
	 * part tells them apart in reports.
	 */
	public static final String COLLECTIONS_COMMENT = "Collections - Comment";
	public static final String notesHome = "Notes - Home";
	public static final String notesDetail = "Notes - Detail";
	public static final String NOTES_COMMENT = "Notes - Comment";
	public static final String peopleHome = "People - Home";
	public static final String peopleProfile = "People - Profile";
	public static final String meHome = "Me - Home";
	public static final String meMyProfile = "Me - My Profile";
	public static final String meMyFavorites = "Me - My Favorites";
	public static final String meShared = "Me - Shared";
	public static final String meTags = "Me - Tags";
	/**
	 * Adds one more level to the "Me - Tags" name, for the content list opened from a tag.
	 */
	public static final String meTagsContentList = "Me - Tags - Content List";
	public static final String meNotifications = "Me - Notifications";
	public static final String meLanguage = "Me - Language";
	public static final String meAbout = "Me - About";
	public static final String meEula = "Me - About - EULA";
	public static final String meTermsAndConditions = "Me - About - Terms and Conditions";
	public static final String mePrivacyStatement = "Me - About - Privacy Statement";
}
