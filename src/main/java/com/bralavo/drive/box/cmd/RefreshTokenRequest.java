/*
 * Exchanges a Box refresh token for new tokens: it POSTs a refresh_token grant with the client
 * credentials to the OAuth token endpoint and, on 200, hands the whole reply to
 * BoxDrive.storeTokenJson.
 */
package com.bralavo.drive.box.cmd;

import org.apache.http.Header;

import com.bralavo.drive.box.BoxDrive;
import webservice.ApiRequest;

public final class RefreshTokenRequest extends ApiRequest {
	public String accessToken;
	public String refreshToken;
	public String clientId;
	public String clientSecret;
	public String tokenType;
	public long expiresAt;

	public RefreshTokenRequest(final String refreshToken, final String clientId, final String clientSecret) {
		super("POST", null, 0, false, null);
		this.authorize = false;
		this.refreshToken = refreshToken;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	@Override
	protected final void onResponse(int httpStatus, Header[] headers, String responseBody) {
		// Only a 200 stores anything. 401 maps to 19, 400, 403 or 404 to 2, and other codes to 1,
		// and none of these writes the saved tokens.
		switch (httpStatus) {
			case 200:
				this.status = 0;
				BoxDrive.storeTokenJson(responseBody);
				break;
			case 400:
			case 403:
			case 404:
				this.status = 2;
				break;
			case 401:
				this.status = 19;
				break;
			default:
				this.status = 1;
		}
	}

	@Override
	protected final String getUrl() {
		return "https://api.box.com/oauth2/token";
	}

	@Override
	protected final String getRequestBody() {
		// Form-style body, for example
		// grant_type=refresh_token&refresh_token=R&client_id=C&client_secret=S, with each value
		// appended exactly as given.
		StringBuilder buff = new StringBuilder();
		buff.append("grant_type=refresh_token");
		buff.append("&refresh_token=").append(this.refreshToken);
		buff.append("&client_id=").append(this.clientId);
		buff.append("&client_secret=").append(this.clientSecret);
		return buff.toString();
	}

	@Override
	public final void onFinish() {
	}
}
