/*
 * Logs in by POSTing a form body with grant_type=password to account/default/token. The
 * constructor blanks the stored auth token first, and onFinish writes back the access_token from a
 * 200 response only when status is 0. A 400 response is told apart by its error field:
 * invalid_client gives 14 and invalid_grant gives 13.
 */
package kotg.bralavo.request;

import android.os.Handler;

import com.bralavo.config.AppSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class PasswordLoginRequest extends ApiRequest {

	public String username;
	public String password;
	public String accessToken;

	public PasswordLoginRequest(Handler target, String username, String password) {
		super("POST", target, 1015, false, null);
		this.username = username;
		this.password = password;
		contentType = "application/x-www-form-urlencoded";
		// Blanking the token first means a login that does not reach status 0 leaves the stored
		// token empty rather than leaving the earlier one in place.
		AppSetting.setAuthToken("");
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		String error;
		switch (statusCode) {
		case HttpStatus.SC_OK:
			this.status = 0;
			try {
				d json = new d(response);
				this.accessToken = json.a("access_token", "");
			} catch (c_2 e) {
				// A 200 body that throws c_2 while parsing gives status 10, so no token is stored.
				this.status = 10;
			}
			break;
		case HttpStatus.SC_BAD_REQUEST:
			try {
				d json = new d(response);
				error = json.a("error", "");
				if (error.equalsIgnoreCase("invalid_client")) {
					this.status = 14;
				} else if (error.equalsIgnoreCase("invalid_grant")) {
					this.status = 13;
				}
			} catch (c_2 e) {
				this.status = 10;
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
		return getApiUrl() + "account/default/token";
	}

	@Override
	protected String getRequestBody() {

		return "grant_type=password&username=" + encode(username)
				+ "&password=" + encode(password);
	}

	// Encodes a form value; null stays null so it is appended as before
	private static String encode(String value) {
		// For example, "a b&c" becomes "a+b%26c", so spaces and ampersands in a username or
		// password cannot split the form fields.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public void onFinish() {
		if (this.status == 0) {
			AppSetting.setAuthToken(accessToken);
		}
	}
}
