/*
 * Sends a GET to a fixed tenant mapping service with the email as a query parameter. A 200 reads
 * url into tenantUrl and directurl into directUrl, and onFinish stores only tenantUrl as the base
 * URL when status is 0. A body that throws c_2 gives 10, 404 gives 9, and anything else gives 1.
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

public final class TenantMappingRequest extends ApiRequest {

	public String tenantUrl;
	public String directUrl;

	public String email;

	public TenantMappingRequest(Handler target, String mail) {
		super("GET", target,
				1099, false, null);
		this.email = mail;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case HttpStatus.SC_OK:
			this.status = 0;
			try {
				d json = new d(response);

				tenantUrl = json.g("url");

				directUrl = json.g("directurl");
			} catch (c_2 e) {
				e.printStackTrace();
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
		return "https://www.mapping-host.example/tenant_mapping/fetch?clientType=mobile&email=" + encode(email);
	}

	// Encodes a query value; null stays null so it is appended as before
	private static String encode(String value) {
		// For example, "user+tag@host" is sent as "user%2Btag%40host", so the plus sign is not
		// read as a space by the server.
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
			AppSetting.setBaseUrl(tenantUrl);
		}
	}// end of onFinish().

}// end of class.
