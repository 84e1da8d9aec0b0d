/*
 * Fetches the latest app version information with a GET request and keeps the fields for the
 * caller; onFinish does nothing. A 200 reply fills versionCode, compatibleFrom, versionName,
 * notes, the download url and the zh_CN and en_US notes. A 403 reply, a body that fails to parse,
 * or a missing url gives status 10, and other codes give 1. The url is a fixed update endpoint
 * when AppSetting reports a dedicated server, and otherwise is built from the API base.
 */
package kotg.bralavo.request;

import android.os.Handler;

import com.bralavo.config.AppSetting;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.util.JsonHelper;

import webservice.ApiRequest;

/**
 * 版本号检测
 * 
 */
public final class VersionCheckRequest extends ApiRequest {

	public String notes;
	public String notesZhCN;
	public String notesEnUS;
	public String apkUrl;
	public String versionName;
	public int compatibleFrom;
	public int versionCode;

	public VersionCheckRequest(Handler handler) {
		super("GET", handler, 1096, true, null);
	}

	protected void onResponse(int rspStatus, Header[] headers, String responseBody) {
		try {
			switch (rspStatus) {
			case HttpStatus.SC_FORBIDDEN:
				status = 10;
				break;
			case HttpStatus.SC_OK:
				status = 0;

				org.b.d resultJSON = new org.b.d(responseBody);
				versionCode = JsonHelper.optInt(resultJSON, "versionCode");
				compatibleFrom = JsonHelper.optInt(resultJSON, "compatibleFrom");
				versionName = JsonHelper.optString(resultJSON, "versionName");
				notes = JsonHelper.optString(resultJSON, "notes");
				apkUrl = JsonHelper.optString(resultJSON, "url");
				// i18nNotes is optional; without it, notesZhCN and notesEnUS are left unset.
				org.b.d notesObj = resultJSON.l("i18nNotes");
				if (notesObj != null) {
					notesZhCN = JsonHelper.optString(notesObj, "zh_CN");
					notesEnUS = JsonHelper.optString(notesObj, "en_US");
				}
				// When optString yields null for url there is nothing to download, so status 10
				// replaces the 0 set above.
				if (apkUrl == null) {
					status = 10;
				}
				break;
			default:
				status = 1;
				break;
			}
		} catch (org.b.c_2 e) {
			status = 10;
		}
	}

	@Override
	public void onFinish() {
	}

	protected String getUrl() {
		return AppSetting.isDedicatedServer() ? "https://updates.example/service/v2/latest-version/android" : getApiUrl() + "latest-version/android";
	}
}
