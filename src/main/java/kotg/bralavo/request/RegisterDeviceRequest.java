/*
 * Registers the device by POSTing the OS name, release and AppUtils.deviceInfo to device, passing
 * the caller's object through to ApiRequest with id 1044. A 201 yields a deviceId, which onFinish
 * hands to AppSetting.setValueForBaseUrl only when status is 0 and registered is true.
 */
package kotg.bralavo.request;

import android.os.Build;
import android.os.Handler;

import com.bralavo.config.AppSetting;

import kotg.bralavo.util.AppUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class RegisterDeviceRequest extends ApiRequest {

	public String deviceId = "";
	public boolean registered = true;
	

	public RegisterDeviceRequest(Handler target, Object object) {
		super("POST", target, 1044, false, object);
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case HttpStatus.SC_CREATED:
			this.status = 0;
			try {
				d json = new d(response);
				this.registered = true;
				this.deviceId = json.g("deviceId");
			} catch (c_2 e) {
				this.status = 10;
			}
			break;
		default:
			// Any 4xx is treated as handled, with status 0 but registered false. For example, a
			// 409 leaves deviceId empty and onFinish stores nothing. Any 5xx gives status 9.
			if (statusCode >= HttpStatus.SC_BAD_REQUEST && statusCode < HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				// not deviceId to registered
				this.registered = false;
				this.deviceId = "";
				this.status = 0;
			} else if (statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				this.status = 9;
			}
			break;
		}
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "device";
	}

	@Override
	protected String getRequestBody() {
		d json = new d();
		try {
			json.a("os", (Object) "Android");
			json.a("osVersion", (Object) Build.VERSION.RELEASE);
			json.a("information", AppUtils.deviceInfo());
		} catch (Exception e) {
		}
		return json.toString();
	}

	@Override
	public void onFinish() {
		if (this.status == 0 && registered) {
			AppSetting.setValueForBaseUrl(deviceId);
		}
		
	}

}
