/*
 * Creates a File asset by POSTing its id, name and optional tags to the asset endpoint. Only the
 * reply's status code is read: 201 gives 0, 404 gives 2, 413 gives 17 and any other code gives 1.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.List;

import org.apache.http.Header;

public final class FileAssetCreateRequest extends ApiRequest {

	public String assetId;
	public String name;
	public List tags;
	
	public FileAssetCreateRequest(String assetId, String name) {
		super("POST", null, 1032, false, null);
		this.assetId = assetId;
		this.name = name;
		this.tags = null;
	}
	
	@Override
	protected String getUrl() {
		return getApiUrl() + "asset";
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 201:
			status = 0;
			break;
		case 404:
			status = 2;
			break;
		case 413:
			status = 17;
			break;
		default:
			status = 1;
		}
	}

	@Override
	protected String getRequestBody() {
		org.b.d ra = new org.b.d();
		try {
			ra.a("type", (Object) "File");
			ra.a("id", (Object) assetId);
			ra.a("name", (Object) name);
			org.b.b_2 arr = new org.b.b_2();
			// tags is null after construction, so the tags key is written only when a caller sets
			// a non-empty list. Its value is the string form of the built array.
			if (tags != null && tags.size() > 0) {
				for(String tag : (List<String>)tags) {
					arr.a(tag);
				}
				ra.a("tags", (Object) arr.toString());
			}
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return ra.toString();
	}

	@Override
	public void onFinish() {
	}

}
