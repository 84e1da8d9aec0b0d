/*
 * Fetches the profiles of one or more accounts in a single GET, turns the reply into Account
 * objects and stores them in the local database. getUrl packs the ids into one path segment,
 * onResponse fills profiles and sets status, and onFinish saves only after a status of 0 with at
 * least one parsed account.
 */
package com.bralavo.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.Logger;
import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

public final class AccountProfilesRequest extends ApiRequest {

	public List<String> userIds;
	public List<Account> profiles;

	public AccountProfilesRequest(List<String> userIds) {
		super("GET", null, 1103, false, null);
		this.userIds = userIds;
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 200:
			status = 0;
			try {
				JsonObject object = new JsonObject(response);
				profiles = new ArrayList<Account>();
				// With more than one id the reply is read as an object keyed by id, and an id
				// absent from it is skipped, so profiles can hold fewer entries than userIds. With
				// one id the whole reply is a single account.
				if (userIds.size() > 1) {
					for (String userId : userIds) {
						JsonObject ac;
						try {
							ac = object.getJsonObject(userId);
						} catch (JsonException e) {
							continue;
						}
						Account user = Account.fromJson(ac);
						if (user != null) {
							profiles.add(user);
						}
					}
				} else {
					Account user = Account.fromJson(object);
					if (user != null) {
						profiles.add(user);
					}
				}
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
		String params = "";
		// Joins the ids with commas, e.g. ["a","b","c"] gives account/profile/a,b,c. An empty list
		// leaves the path ending in a slash.
		for (String userId : userIds) {
			if (CommonUtils.isEmpty(params)) {
				params = params + userId;
			} else {
				params = params + "," + userId;
			}
		}
		return getApiUrl() + "account/profile/" + params;
	}

	@Override
	public final void onBegin() {
		super.onBegin();
	}

	@Override
	public final void onFinish() {
		long now = System.currentTimeMillis();
		if (status == 0 && profiles != null && profiles.size() > 0) {
			AppDatabase.getInstance().saveAccounts(profiles);
		}
		Logger.debug("sync accounts finish time: " + (System.currentTimeMillis() - now));
	}
}
