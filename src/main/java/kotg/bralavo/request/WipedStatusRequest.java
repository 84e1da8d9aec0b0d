/*
 * Sends a GET to device/current/wiped and reads the boolean "result" field into wiped on a 200. A
 * parse failure gives status 1, 404 gives 9, and other codes give 1.
 */
package kotg.bralavo.request;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class WipedStatusRequest extends ApiRequest {
	/**
	 * This stays false unless a 200 parses, so false alone does not tell an unwiped device apart
	 * from a failed request. Check status as well.
	 */
	public boolean wiped = false;

	public WipedStatusRequest() {
		super("GET", null, 0, false, null);
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String content) {
		switch (statusCode) {
		case HttpStatus.SC_OK:
			this.status = 0;
			try {
				d json = new d(content);
				this.wiped = json.b("result");
			} catch (c_2 e) {
				e.printStackTrace();
				this.status = 1;
			}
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
