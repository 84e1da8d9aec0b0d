/*
 * Fetches one user's profile from the knowledgecenter userpi endpoint and builds a ContactProfile
 * from the reply. When status is 0 and a profile was built, it saves the profile with AppDatabase.
 * userId is fixed at construction and goes into the path as given.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import android.os.Handler;
import android.util.Log;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactProfile;

public final class ProfileRequest extends ApiRequest {

	private String userId;
	public ContactProfile profile;

	public ProfileRequest(Handler receiver, String userId) {
		super("GET", receiver, 1305, false, null);
		this.userId = userId;
	}

	@Override
	protected String getUrl() {
		String url = getBaseUrl() + "/knowledgecenter/userpi/user/" + userId
				+ "/profile";
		Log.i("people", url);
		return url;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
			try {
				org.b.d result = new org.b.d(response);
				profile = ContactProfile.fromJson(result);
				// If fromJson returns null, this line throws, and the catch turns that into status
				// 10.
				Log.i(getClass().getSimpleName(), profile.email);
			} catch (Exception e) {
				status = 10;
			}
			break;
		case 404:
			status = 2;
			break;
		default:
			status = 1;
		}
	}

	@Override
	public void onFinish() {
		if (status == 0 && profile != null) {
			AppDatabase.getInstance().saveContactProfile(profile);
		}
	}
}
