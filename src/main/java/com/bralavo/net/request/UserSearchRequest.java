/*
 * Searches users a page at a time with a POST and stores the matches as contacts. getRequestBody
 * asks for every entry of type user that has an expertise value, 50 per page. onResponse reads
 * users.results[].resource into Contact objects, and onFinish saves them after a status of 0.
 */
package com.bralavo.net.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Contact;
import org.jsonlib.JsonArray;
import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

public final class UserSearchRequest extends ApiRequest {

	public List<Contact> results;
	private int pageNumber = 0;
	/**
	 * The page size is fixed, and pageNumber from the constructor selects the page.
	 */
	private final int pageSize = 50;

	public UserSearchRequest(Handler handler, int pageNumber) {
		super("POST", handler, 1020, false, null);
		this.pageNumber = pageNumber;
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 200:
			status = 0;
			try {
				JsonObject obj = new JsonObject(response);
				obj = obj.getJsonObject("users");
				JsonArray array = obj.getJsonArray("results");
				results = new ArrayList<Contact>();
				// Each result's resource object becomes one Contact. Any missing key throws, which
				// sets status 10 for the whole page and leaves results only partly filled and
				// unsaved.
				for (int i = 0; i < array.length(); i++) {
					JsonObject result = array.getJsonObject(i);
					Contact contact = Contact.fromJson(result.getJsonObject("resource"));
					results.add(contact);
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
		return getBaseUrl() + "/knowledgecenter/pipeline/_search";
	}

	@Override
	protected final String getRequestBody() {
		JsonObject params = new JsonObject();
		try {
			params.put("query", "*");
			JsonArray types = new JsonArray();
			types.put("user");
			params.put("types", types);
			params.putInt("pageSize", pageSize);
			params.putInt("pageNumber", pageNumber);
			// The Lucene range [* TO *] matches only entries where expertise has some value.
			params.put("luceneQuery", "+expertise:[* TO *]");
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	@Override
	public final void onBegin() {
		super.onBegin();
	}

	@Override
	public final void onFinish() {
		if (status == 0 && results != null) {
			AppDatabase.getInstance().saveContactsAndGroups(results);
		}
	}
}
