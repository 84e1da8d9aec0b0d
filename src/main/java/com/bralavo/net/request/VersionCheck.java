/*
 * Fetches the latest Android version information with a GET and keeps it in public fields: the
 * version code and name, the oldest compatible version, notes with optional zh_CN and en_US
 * variants, and the download URL. onResponse does all the parsing, and onFinish does nothing, so
 * the result stays in this object and its status.
 */
package com.bralavo.net.request;

import android.os.Handler;

import com.bralavo.config.AppSetting;
import com.bralavo.util.JsonUtil;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;

import webservice.ApiRequest;

public final class VersionCheck extends ApiRequest {
    
    
    public VersionCheck(Handler callback) {
        super(HttpGet.METHOD_NAME, callback, 1096, true, null);
    }
    
    /**
     * Status 10 covers a 403, a thrown org.b.c_2, and a 200 with no "url". A 200 leaves status 0
     * only when apkUrl is set.
     */
    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        try {
            switch (code) {
                case 200:
                    status = 0;
                    org.b.d responseObj = new org.b.d(response);
                    // Fields are assigned one by one, so if an org.b.c_2 is thrown part-way, the
                    // fields already assigned keep their new values while status becomes 10.
                    versionCode = JsonUtil.getInt(responseObj, "versionCode");
                    compatibleFrom = JsonUtil.getInt(responseObj, "compatibleFrom");
                    versionName = JsonUtil.getString(responseObj, "versionName");
                    notes = JsonUtil.getString(responseObj, "notes");
                    apkUrl = JsonUtil.getString(responseObj, "url");
                    org.b.d i18n = responseObj.l("i18nNotes");
                    // Without "i18nNotes" the two localized notes keep their previous values,
                    // which are null on a fresh object.
                    if (null != i18n) {
                        notesZhCn = JsonUtil.getString(i18n, "zh_CN");
                        notesEnUs = JsonUtil.getString(i18n, "en_US");
                    }
                    if (null == apkUrl)
                        status = 10;
                    break;
                case 403:
                    status = 10;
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

    @Override
    protected String getUrl() {
        // A dedicated server uses a fixed update host. Otherwise the path is appended to
        // getApiUrl.
        if (AppSetting.isDedicatedServer())
            return "https://updates.example/service/v2/latest-version/android";
        else
            return getApiUrl() + "/latest-version/android";
    }
    
    /**
     * These are set only by onResponse on a 200; otherwise they keep the Java defaults of null and
     * 0.
     */
    public String versionName;
    public int versionCode;
    public String apkUrl;
    public String notes;
    public String notesEnUs;
    public String notesZhCn;
    public int compatibleFrom;
}
