/*
 * Keeps the app's account, server and preference values in PrefsStore behind one static API.
 * Account and token strings go through putEncrypted and getDecrypted, which encrypt both the entry
 * name and the value with StringCipher. Counters, flags, limits and times are stored as plain
 * entries. Building the singleton moves three older plaintext account entries into encrypted form,
 * and clearAccount blanks stored values before wiping the store. A stored encrypted value that
 * StringCipher.isValid rejects reads back as an empty string.
 */
package com.bralavo.config;

import android.content.Context;
import android.util.Base64;

import com.bralavo.util.CommonUtils;
import com.bralavo.util.CryptoUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.PrefsStore;
import com.bralavo.util.RsaEncryptor;
import com.bralavo.util.StringCipher;

public final class AppSetting {
	private static AppSetting instance = null;
	private Context context;
	
	/**
	 * Synchronized so that concurrent first calls build only one instance. The Context of the
	 * first caller is kept and later arguments are ignored. The static accessors work without an
	 * instance, but the plaintext migration runs only here.
	 */
	public static synchronized AppSetting getInstance(Context context) {
		if (instance == null) {
			instance = new AppSetting(context);
		}
		return instance;
	}
	/**
	 * For each of the three account entries, a non-empty plaintext value is removed and written
	 * again under an encrypted name. Empty values are left alone, so a second run finds nothing to
	 * move.
	 */
	private AppSetting(Context context) {
		Logger.debug("AppSetting.Construct()");
		this.context = context;
		String authToken = PrefsStore.getString("account_authtoken");
		if (authToken.length() != 0) {
			PrefsStore.remove("account_authtoken");
			putEncrypted("account_authtoken", authToken);
		}
		String accountId = PrefsStore.getString("account_id");
		if (accountId.length() != 0) {
			PrefsStore.remove("account_id");
			putEncrypted("account_id", accountId);
		}
		String accountEmail = PrefsStore.getString("account_email");
		if (accountEmail.length() != 0) {
			PrefsStore.remove("account_email");
			putEncrypted("account_email", accountEmail);
		}
	}
	/**
	 * Returns PrefsStore's result for the write. Reads find entries by encrypting the name again,
	 * so lookups rely on encryptString giving the same output for the same input.
	 */
	private static boolean putEncrypted(String key, String data) {
		// both the key and the value are stored encrypted
		return PrefsStore.putString(StringCipher.getInstance().encryptString(key), StringCipher.getInstance().encryptString(data));
	}
	private static String getDecrypted(String key) {
		// Looks the entry up by its encrypted name, the same way putEncrypted stored it.
		String stringFromStore = PrefsStore.getString(StringCipher.getInstance().encryptString(key));
		StringCipher sc = StringCipher.getInstance();
		// Any stored value that StringCipher.isValid rejects reads as an empty string instead of
		// failing.
		if (StringCipher.isValid(stringFromStore)) {
			// Stored values are hex text: they are turned back into bytes, decrypted over their
			// full length, and decoded with the platform default charset.
			byte[] bytesFromHex = CryptoUtils.hexToBytes(stringFromStore);
			byte[] bytesFromDecryption = sc.decryptBytes(bytesFromHex,bytesFromHex.length);
			return new String(bytesFromDecryption);
		} else {
			return "";
		}
	}
	/**
	 * Writes blanks into the account, token and per-server entries and zeroes the counters and
	 * cache time, then clears the whole store.
	 */
	public static void clearAccount() {
		putEncrypted("account_email", "");
		putEncrypted("account_authtoken", "");
		putEncrypted("account_id", "");
		// Must run before PrefsStore.clearAll(), because it reads base_url to find the entry to
		// blank.
		AppSetting.setValueForBaseUrl("");

		PrefsStore.putLong("last_time_of_clear_cache", 0);
		PrefsStore.putInt("comment_badge", 0);
		PrefsStore.putInt("push_notification_friend_share", 0);

		putEncrypted("drive_box", "");
		putEncrypted("ck_cci_refreshtoken_base_url", "");
		PrefsStore.putLong("ck_cci_expires",0);
		putEncrypted("ck_tenant_token", "");
		putEncrypted("ck_cci_refreshtoken", "");
		putEncrypted("ck_push_notification_token", "");
		PrefsStore.clearAll();
	}
	public static boolean saveAccountId(String accountId) {
		return putEncrypted("account_id", accountId);
	}
	public static String getAccountId() {
		return getDecrypted("account_id");
	}
	public static void setAccountEmail(String accountEmail) {
		putEncrypted("account_email", accountEmail);
	}
	public static String getAccountEmail() {
		return getDecrypted("account_email");
	}
	public static void setAuthToken(String authToken) {
		putEncrypted("account_authtoken", authToken);
	}

	public static void setUserTenant(String tenant) {
		putEncrypted("user_tenant", tenant);
	}

	public static String getUserTenant() {
		return getDecrypted("user_tenant");
	}

	public static void setBaseUrl(String baseUrl){
		putEncrypted("base_url", baseUrl);
	}

	public static String getBaseUrl() {
		return getDecrypted("base_url");
	}

	/**
	 * Stored as a plain, unencrypted boolean that reads false when unset.
	 */
	public static void setAdmin(boolean isAdmin){
		PrefsStore.putBoolean("account_admin", isAdmin);
	}

	public static boolean isAdmin(){
		return PrefsStore.getBoolean("account_admin", false);
	}
	public static String getAuthToken() {
		return getDecrypted("account_authtoken");
	}
	public static String getUserInputComment() {
		return getDecrypted("user_input_comment");
	}
	public static void setUserInputComment(String inputComment) {
		putEncrypted("user_input_comment", inputComment);
	}
	public static void setUserInputAnnotation(String inputAnnotation) {
		putEncrypted("user_input_annotation", inputAnnotation);
	}
	public static void setDriveBox(String driveBox) {
		putEncrypted("drive_box", driveBox);
	}
	public static String getDriveBox() {
		return getDecrypted("drive_box");
	}
	public static void setCkCciRefreshBaseUrl(String baseUrl) {
		putEncrypted("ck_cci_refreshtoken_base_url", baseUrl);
	}
	public static String getCkCciRefreshBaseUrl() {
		return getDecrypted("ck_cci_refreshtoken_base_url");
	}
	/**
	 * The expiry time is a plain long, while the matching refresh token and its base URL are
	 * encrypted.
	 */
	public static void setCkCciExpires(long expiresAt) {
		PrefsStore.putLong("ck_cci_expires", expiresAt);
	}
	public static long getCkCciExpires() {
		return PrefsStore.getLong("ck_cci_expires");
	}
	public static void setCkCciRefreshToken(String refreshToken) {
		putEncrypted("ck_cci_refreshtoken", refreshToken);
	}
	public static String getCkCciRefreshToken() {
		return getDecrypted("ck_cci_refreshtoken");
	}
	public static void setXssDigest(String xssDigest) {
		putEncrypted("xss_digest", xssDigest);
	}
	public static String getXssDigest() {
		return getDecrypted("xss_digest");
	}

	public static void setCkTenantToken(String tenantToken) {
		putEncrypted("ck_tenant_token", tenantToken);
	}

	/**
	 * Stores 1024 * 1024 * 200 = 209,715,200 bytes (200 MiB) as decimal text. The product fits in
	 * an int, so no long arithmetic is needed.
	 */
	public static void setDefaultFileSizeLimit() {
		putEncrypted("file_size_limit", String.valueOf(1024 * 1024 * 200));
	}

	public static long getFileSizeLimit() {
		long filesizeLimit = 0;
		String fileSizeLimitStr = getDecrypted("file_size_limit");
		// An empty or non-numeric decrypted value, such as one that was never set, makes
		// Long.valueOf throw, and the limit comes back as 0.
		try {
			filesizeLimit = Long.valueOf(fileSizeLimitStr);
		} catch (Exception e) {
			filesizeLimit = 0;
		}

		return filesizeLimit;
	}

	public static String getCkPushNotificationToken() {
		return getDecrypted("ck_push_notification_token");
	}

	public static void setCkPushNotificationToken(String tokenId) {
		putEncrypted("ck_push_notification_token", tokenId);
	}

	public static String getMoodleToken() {
		return getDecrypted("moodle_token");
	}
	public static void setMoodleToken(String token) {
		putEncrypted("moodle_token", token);
	}
	/**
	 * Stores the value in an encrypted entry whose name is the current base URL, so each server
	 * gets its own slot. For example, with base_url "srv1" the value goes under the encrypted name
	 * "srv1". With no base URL stored, nothing is written.
	 */
	public static void setValueForBaseUrl(String value) {
		String baseUrl = getDecrypted("base_url");

		if (CommonUtils.isNotEmpty(baseUrl)){
			putEncrypted(baseUrl, value);
		}
	}

	/**
	 * Reverses setValueForBaseUrl: it decrypts base_url, then reads the entry named by that text.
	 * It returns an empty string when no base URL is stored.
	 */
	public static String getValueForBaseUrl() {
		String key = getDecrypted("base_url");
		String value = "";
		if (CommonUtils.isNotEmpty(key)){
			value = getDecrypted(key);
		}
		return value;
	}

	public static int getCommentBadge() {
		return PrefsStore.getInt("comment_badge");
	}

	public static void setCommentBadge(int badgeCount) {
		PrefsStore.putInt("comment_badge", badgeCount);
	}

	public static int getPushFriendShare() {
		return PrefsStore.getInt("push_notification_friend_share");
	}

	public static void setPushFriendShare(int badgeCount) {
		PrefsStore.putInt("push_notification_friend_share", badgeCount);
	}

	/**
	 * Defaults to true, so a store without this flag reports that a session clear is needed until
	 * resetNeedToClearSession writes false.
	 */
	public static boolean needsSessionClear() {
		return PrefsStore.getBoolean("need_to_clear_all_session", true);
	}

	public static void resetNeedToClearSession () {
		PrefsStore.putBoolean("need_to_clear_all_session", false);
	}

	public static boolean isDownloadUnderWifi() {
		return PrefsStore.getBoolean("download_under_wifi", false);
	}

	public static void setDownloadUnderWifi(boolean enable) {
		PrefsStore.putBoolean("download_under_wifi", enable);
	}

	public static long getWifiDownloadLimit() {
		return PrefsStore.getLong("limit_size_of_download_under_wifi_file");
	}

	public static void setWifiDownloadLimit(long sizeInbyte) {
		PrefsStore.putLong("limit_size_of_download_under_wifi_file", sizeInbyte);
	}

	public static void setLastClearCacheTime(long time) {
		PrefsStore.putLong("last_time_of_clear_cache", time);
	}

	public static void setCkServer(boolean value) {
		PrefsStore.putBoolean("is_ck_server", value);
	}

	public static boolean isCkServer() {
		return PrefsStore.getBoolean("is_ck_server", false);
	}

	/**
	 * A company (CK) server is a dedicated one: it has no update service of its own, so the
	 * version check goes to the fixed update host.
	 */
	public static boolean isDedicatedServer() {
		return isCkServer();
	}

	public static boolean isWiping() {
		return PrefsStore.getBoolean("is_wiping", false);
	}

	public static void setWiping(boolean isWiping) {
		PrefsStore.putBoolean("is_wiping", isWiping);
	}

	public static String getAuthHeader () {
		//Use the xss digest if available, else the auth token
		String xssDigest = getDecrypted("xss_digest");
		String authToken = getDecrypted("account_authtoken");
		// An empty digest falls back to the auth token. With digest "" and token "t1", the text
		// "t1" is encrypted.
		xssDigest = !xssDigest.isEmpty() ? xssDigest : authToken;

		// Newlines in the encrypted text become spaces so the result stays on one header line.
		return RsaEncryptor.encrypt(xssDigest).replaceAll("\n", " ");
	}

	public static String getBasicAuthKey() {
		String clientIdClientSecret = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
		// Base64.DEFAULT ends its output with a line break, which trim removes.
		return Base64.encodeToString(clientIdClientSecret.getBytes(), Base64.DEFAULT).trim();
	}

	public static String getCookies() {
		//Build the cookie string from the stored tokens
		String authToken = getDecrypted("account_authtoken");
		String xssDigest = getDecrypted("xss_digest");
		String tenantToken = getDecrypted("ck_tenant_token");
		// Always starts with the auth-token pair, even when the token is empty; the other two
		// pairs are added only when non-empty. With token "a", digest "" and tenant "t", the
		// result is "auth-token=a;tenant-token=t".
		String cookies = "auth-token=" + authToken + (xssDigest.isEmpty() ? "" : ";xss-digest=" + xssDigest) + (tenantToken.isEmpty() ? "" : ";tenant-token=" + tenantToken);
		return cookies;
	}
}
