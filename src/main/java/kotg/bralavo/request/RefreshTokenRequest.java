/*
 * Exchanges a refresh token for a new access token by POSTing a form body, without authorization,
 * to a fixed oauth2 path on the host from AppSetting.getCkCciRefreshBaseUrl. A 200 fills
 * accessToken, expiresIn and tokenType, and onFinish then stores the token and an absolute expiry
 * time. 400, 403 and 404 map to 9, 401 to 19, and others to 1.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.bralavo.config.AppSetting;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

/**
 * This request only used to CCI
 * 
 */
public final class RefreshTokenRequest extends ApiRequest {

	public String refreshToken;
	public long expiresIn;
	public String tokenType;
	public String accessToken;

	public RefreshTokenRequest(Handler target, String refreshToken) {
		super("POST", target, 1098, false, null);
		authorize = false;
		this.refreshToken = refreshToken;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case HttpStatus.SC_OK:
			this.status = 0;
			try {
				d json = new d(response);
				this.accessToken = json.g("access_token");
				this.expiresIn = json.f("expires_in");
				this.tokenType = json.g("token_type");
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
		return "https://"
				+ AppSetting.getCkCciRefreshBaseUrl()
				+ "/idb/oauth2/v1/access_token";
	}

	@Override
	protected String getRequestBody() {

		try {
			return "grant_type=refresh_token&refresh_token="
					+ URLEncoder.encode(refreshToken, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this should not happen. If it does, it surfaces as
			// an unchecked exception instead of sending a body without the token.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onFinish() {
		if (this.status == 0) {
			AppSetting.setAuthToken(this.accessToken);
			// expires_in counts seconds, so with expiresIn 3600 the stored expiry is the current
			// time plus 3,600,000 ms.
			AppSetting.setCkCciExpires(System.currentTimeMillis()
					+ this.expiresIn * 1000L);
		}
	}

}
