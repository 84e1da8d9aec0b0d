/*
 * Posts a tracking event for one asset to event/asset, carrying an asset id, an action string and
 * a count. getRequestBody writes the three values under the keys documentId, action and count.
 * getRequest stores them in a serialized map under their field names with type 1042. Only the
 * status code of the reply is read.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;

public final class AssetEventRequest extends ApiRequest implements RequestProvider {

	public String assetId;
	public String trackAction;
	public int trackCount;

	public AssetEventRequest(int requestType, String assetId, String trackAction, int trackCount) {
		// requestType goes only to ApiRequest; getRequest uses 1042 whatever value is passed here.
		super("POST", null, requestType, false, null);
		this.assetId = assetId;
		this.trackAction = trackAction;
		this.trackCount = trackCount;
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "event/asset";
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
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
		values.put("assetId", assetId);
		values.put("trackAction", trackAction);
		values.put("trackCount", trackCount);
		request.data = Request.serialize(values);
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		request.type = 1042;
		return request;
	}

	@Override
	protected String getRequestBody() {
		org.b.d ra = new org.b.d();
		try {
			ra.a("documentId", (Object) assetId);
			ra.a("action", (Object) trackAction);
			ra.b("count", trackCount);
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return ra.toString();
	}

	@Override
	public void onFinish() {
	}

}
