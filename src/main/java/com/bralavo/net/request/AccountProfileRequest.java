/*
 * Sends a PUT of an edited Account to account/profile and keeps the Account built from a 200
 * reply. accountUpdate is the input. onBegin writes it to AppDatabase, shouldSend strips a fixed
 * prefix from its name, and getRequestBody sends its toJson form. getRequest packs it into a
 * Request with type 1018. onFinish saves the returned account only when status is 0. A 404 sets
 * status 2 and any other code sets 1.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.util.AppUtils;

public final class AccountProfileRequest extends ApiRequest implements RequestProvider {

	public Account accountUpdate = null;
	public Account account;

	public AccountProfileRequest() {
		super("PUT", null, 0, false, null);
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "account/profile";
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
			try {
				org.b.d entry = new org.b.d(response);
				// If the body cannot be built into an Account, the catch sets status 10 and
				// account stays null, so onFinish saves nothing.
				account = Account.fromJson(entry);
			} catch (org.b.c_2 e) {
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
	public Request getRequest() {
		Request request = new Request();
		Map values = new HashMap();
		values.put("account", accountUpdate);
		request.data = Request.serialize(values);
		// The id is one past the last id AppDatabase reports; for example, a last id of 41 gives
		// 42.
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		request.type = 1018;
		return request;
	}

	@Override
	protected String getRequestBody() {
		return accountUpdate.toJson().toString();
	}

	@Override
	public void onFinish() {
		if (status == 0 && account != null) {
			AppDatabase.getInstance().saveAccount(account);
		}
	}

	@Override
	protected boolean shouldSend() {
		// A null accountUpdate skips the rewrite, and the request is still sent.
		if (accountUpdate != null) {
			accountUpdate.name = AppUtils.stripPrefix(accountUpdate.name, "Account_08BD40C7543007AD06E4FCE31618F6EC_");
		}
		return true;
	}

	@Override
	public void onBegin() {
		AppDatabase.getInstance().saveAccount(accountUpdate);
		super.onBegin();
	}

}
