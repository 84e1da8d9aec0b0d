/*
 * PUTs the lastSeen value to message/last-seen, built with the target Handler and id 1038. Only
 * 204 No Content counts as success (0), 404 gives 9 and everything else gives 1.
 */
package kotg.bralavo.request;

import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.d;

import webservice.ApiRequest;

public final class LastSeenRequest extends ApiRequest {

	public String lastSeen;
	

	public LastSeenRequest(Handler target, String lastSeen) {
		super("PUT", target, 1038, false, null);
		this.lastSeen = lastSeen;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case HttpStatus.SC_NO_CONTENT:
			this.status = 0;
			break;
		case HttpStatus.SC_NOT_FOUND:
			this.status = 9;
			break;
		default:
			this.status = 1;
			break;
		}
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "message/last-seen";
	}

	@Override
	protected String getRequestBody() {
		d json = new d();
		try {
			// Any exception here is only printed, so the body is still sent from d's toString even
			// if lastSeen was not added.
			json.a("lastSeen", (Object) lastSeen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onFinish() {
	}

}
