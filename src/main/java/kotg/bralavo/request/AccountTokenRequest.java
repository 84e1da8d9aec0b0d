/*
 * Sends a GET to account/ckog/token without authorization, built with the target Handler and id
 * 1097. onResponse maps the HTTP status to a status code and reads accessToken from the body.
 * onFinish stores that token as the push notification token only when status is 0.
 */
package kotg.bralavo.request;

import android.os.Handler;

import com.bralavo.config.AppSetting;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class AccountTokenRequest extends ApiRequest {

	public String accessToken;
	public AccountTokenRequest(Handler target) {
		super("GET", target, 1097, false, null);
		authorize = false;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers,String response) {
		switch (statusCode) {
		case HttpStatus.SC_OK:
			this.status = 0;
			try {
				// If parsing a 200 response throws c_2, the status drops to 1, so onFinish stores
				// nothing.
				d json = new d(response);
				this.accessToken = json.g("accessToken");
			} catch (c_2 e) {
				e.printStackTrace();
				this.status = 1;
			}
			break;
		case HttpStatus.SC_NOT_FOUND:
		case HttpStatus.SC_BAD_REQUEST:
		case HttpStatus.SC_FORBIDDEN:
			this.status = 9;
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			this.status = 19;
			break;
		default:
			this.status = 1;
			break;
		}
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "account/ckog/token";
	}

	@Override
	protected String getRequestBody() {
		return null;
	}

	@Override
	public void onFinish() {
		if (this.status == 0) {
			AppSetting.setCkPushNotificationToken(accessToken);
		}
	}

}
