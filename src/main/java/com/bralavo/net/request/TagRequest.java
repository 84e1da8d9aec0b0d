/*
 * Fetches one tag from tag/{tagId}, builds it with Tag.fromJson, and saves it when status is 0 and
 * a tag was built. As a RequestProvider it records the request with type 1102. Here data is just
 * the bytes of tagId in the platform default charset, not a serialized map.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;

public final class TagRequest extends ApiRequest implements RequestProvider {

	public String tagId;
	public Tag tag2;

	public TagRequest(String tagId) {
		super("GET", null, 0, true, null);
		this.tagId = tagId;
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "tag/" + tagId;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
			try {
				org.b.d entry = new org.b.d(response);
				tag2 = Tag.fromJson(entry);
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
		request.data = tagId.getBytes();
		request.type = 1102;
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		return request;
	}
	
	@Override
    public void onFinish() {
        // A 404, any other status code or a failed parse leaves the stored tag untouched.
        if (status == 0 && tag2 != null) {
            AppDatabase.getInstance().saveTag(tag2);
        }
    }

}
