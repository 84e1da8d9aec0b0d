/*
 * Creates an account by POSTing the password and an account built from username and displayName to
 * account/default/register. The constructor blanks the stored auth token, and on 201 Created
 * onFinish stores the returned access_token. 403 maps to 13, 404 to 9, 409 Conflict to 15 and
 * other codes to 1.
 */
package kotg.bralavo.request;

import android.os.Handler;

import com.bralavo.config.AppSetting;

import kotg.bralavo.model.Account;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class RegisterAccountRequest extends ApiRequest {

	public String username;
	public String displayName;
	public String password;
	public String accessToken;

	public RegisterAccountRequest(Handler target, String username, String displayName,
			String password) {
		super("POST", target, 1014, false, null);
		this.username = username;
		this.displayName = displayName;
		this.password = password;
		AppSetting.setAuthToken("");
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case HttpStatus.SC_CREATED:
			this.status = 0;
			try {
				d json = new d(response);
				this.accessToken = json.a("access_token", "");
			} catch (c_2 e) {
				this.status = 10;
			}
			break;
		case HttpStatus.SC_FORBIDDEN:
			this.status = 13;
			break;
		case HttpStatus.SC_NOT_FOUND:
			this.status = 9;
			break;
		case HttpStatus.SC_CONFLICT:
			this.status = 15;
			break;
		default:
			this.status = 1;
			break;
		}
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "account/default/register";
	}

	@Override
	protected String getRequestBody() {
		d json = new d();
		// Any c_2 thrown while filling the body is swallowed, and the body is sent with whatever
		// was added before the throw.
		try {
			Account account = new Account();
			// The username is sent as the account's email, and displayName as its name.
			account.email = username;
			account.name = displayName;
			json.a("account", account.toJson());
			json.a("password", (Object) password);
		} catch (c_2 e) {}

		return json.toString();
	}

	@Override
	public void onFinish() {
		if (this.status == 0) {
			AppSetting.setAuthToken(accessToken);
		}
	}

}
