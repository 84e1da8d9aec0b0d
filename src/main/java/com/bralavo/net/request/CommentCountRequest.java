package com.bralavo.net.request;

import android.os.Handler;

import org.apache.http.Header;

import com.bralavo.util.JsonUtil;
import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

/**
 * Reads the comment count for one entity.
 */
public final class CommentCountRequest extends ApiRequest {

	public int count = 0;
	private String entityId;

	public CommentCountRequest(Handler handler, String entityId) {
		super("GET", handler, 1341, true, null);
		this.entityId = entityId;
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 200:
			status = 0;
			try {
				JsonObject body = new JsonObject(response);
				// On a JSON error or a missing count status becomes 1 and count keeps its earlier
				// value, 0 at first.
				if (body.h("count")) {
					count = JsonUtil.getInt(body, "count");
				} else {
					status = 1;
				}
			} catch (JsonException e) {
				e.printStackTrace();
				status = 1;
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
		// entityId is appended to the query string as is.
		return getBaseUrl() + "/knowledgecenter/jiathis/countComments?entityId=" + entityId;
	}

	@Override
	public final void onFinish() {
	}
}
