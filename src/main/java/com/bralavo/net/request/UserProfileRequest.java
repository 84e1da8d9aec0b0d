/*
 * Fetches an account profile, the signed-in user's when userId is empty, and on success saves it
 * locally. For the signed-in user, a first login or a changed account id triggers
 * resetEncryptionKey. That method re-keys the file cipher and the database from the account id,
 * restores default settings and resumes the request worker. The account id, e-mail and earlier
 * auth token are then written to settings.
 */
package com.bralavo.net.request;

import android.os.Handler;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.CryptoUtils;
import com.bralavo.util.FileCipher;
import com.bralavo.util.Logger;
import com.bralavo.util.RequestHandler;

import org.apache.http.Header;

import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

public final class UserProfileRequest extends ApiRequest {

	public String userId = null;
	public Account profile;

	public UserProfileRequest(Handler handler) {
		super("GET", handler, 1017, false, null);
	}

	private void resetEncryptionKey() {
		// reset file cipher key and database key
		byte[] localKey = CryptoUtils.deriveAccountKey(profile.id);
		Logger.debug("get user info reset : 3");
		Logger.debug("get user info reset : 4");
		Logger.info("reset hexKey");
		FileCipher.initInstance(localKey);
		Logger.debug("get user info reset : 5");
		AppDatabase.resetInstance(MyApp.appContext, CryptoUtils.toHex(localKey));
		Logger.debug("get user info reset : 6");
		// reset default file size limit
		AppSetting.setDefaultFileSizeLimit();
		// reset download file under wifi to true
		AppSetting.setDownloadUnderWifi(true);
		// start worker thread
		RequestHandler.resume();
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 200:
			status = 0;
			try {
				profile = Account.fromJson(new JsonObject(response));
			} catch (JsonException e) {
				status = 10;
			}
			break;
		// Not found
		case 404:
			status = 2;
			break;
		// Unknown failure
		default:
			status = 1;
		}
	}

	@Override
	protected final String getUrl() {
		// An empty userId selects the signed-in account's endpoint, which also makes onFinish
		// update settings.
		if (CommonUtils.isNotEmpty(userId)) {
			return getApiUrl() + "account/profile/" + userId;
		} else {
			return getApiUrl() + "account/profile";
		}
	}

	@Override
	public final void onBegin() {
		super.onBegin();
	}

	@Override
	public final void onFinish() {
		Logger.debug("get user info finish : 1");
		long now = System.currentTimeMillis();
		if (status == 0) {
			if (CommonUtils.isEmpty(userId)) {
				String oldId = AppSetting.getAccountId();
				// The token is read before any reset and written back after it, so the token held
				// before the reset is the one that remains.
				String token = AppSetting.getAuthToken();
				Logger.debug("get user info finish : 2");
				if (CommonUtils.isEmpty(oldId)) {
					// first login
					resetEncryptionKey();
					Logger.debug("get user info finish : 3");
				} else if (!profile.id.equals(oldId)) {
					// account id changed
					resetEncryptionKey();
				}
				// restore auth token
				AppSetting.setAuthToken(token);
				// save account info
				AppSetting.saveAccountId(profile.id);
				AppSetting.setAccountEmail(profile.email);
				Logger.debug("get user info finish : 4");
			}
			// getInstance is called only after any reset above has run, and the profile is saved
			// whether or not userId was set.
			AppDatabase.getInstance().saveAccount(profile);
			Logger.debug("get user info finish : 5");
		}
		Logger.debug("get user info finish : " + (System.currentTimeMillis() - now));
	}
}
