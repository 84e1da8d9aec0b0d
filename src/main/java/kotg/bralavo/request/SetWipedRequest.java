/*
 * PUTs to device/current/wiped without overriding getRequestBody, with no Handler and id 0. 204
 * maps to status 0, 404 to 9 and anything else to 1, and onFinish does nothing.
 */
package kotg.bralavo.request;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import webservice.ApiRequest;

public final class SetWipedRequest extends ApiRequest {
	public SetWipedRequest() {
		super("PUT", null, 0, false, null);
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String content) {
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
		return getApiUrl() + "device/current/wiped";
	}

	@Override
	public void onFinish() {
		
	}

}
