/*
 * Asks the knowledgecenter search pipeline how many users match and keeps that total for
 * getTotalResults. The body matches everything of type user and narrows it with a Lucene query to
 * users that have any expertise value. It asks for a page size of 1 on page 0, because only the
 * count is read.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import android.os.Handler;

import org.apache.http.Header;

public final class UserSearchCountRequest extends ApiRequest {

	private int totalResults;

	public UserSearchCountRequest(Handler receiver) {
		super("POST", receiver, 1187, false, null);
	}

	@Override
	protected String getUrl() {
		return getBaseUrl() + "/knowledgecenter/pipeline/_search";
	}

	@Override
	protected String getRequestBody() {
		org.b.d body = new org.b.d();
		try {
			body.a("query", (Object) "*");
			org.b.b_2 arr = new org.b.b_2();
			arr.b("user");
			body.a("types", arr);
			body.b("pageSize", 1);
			body.b("pageNumber", 0);

			body.a("luceneQuery", (Object) "+expertise:[* TO *]");
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return body.toString();
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
			try {
				org.b.d result = new org.b.d(response);
				org.b.d users = result.e("users");
				// totalResults is taken from the users entry of the reply. A parse failure sets
				// status 10 and leaves totalResults at its previous value.
				totalResults = users.c("totalResults");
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
	public void onBegin() {
		super.onBegin();
	}

	@Override
	public void onFinish() {
	}

	public int getTotalResults() {
		return totalResults;
	}

}
