/*
 * Registers the device with the API by POSTing its OS name, OS version and collected device
 * information, then saves the returned deviceId through AppSetting.setValueForBaseUrl. onResponse
 * treats 201 as success and reads deviceId, setting status 10 if the body can't be parsed. Any 4xx
 * becomes status 0 with registered false and an empty id, so onFinish saves nothing; 5xx gives 2.
 */
package com.bralavo.net.request;

import android.os.Build;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.config.AppSetting;
import com.bralavo.util.AppUtils;
import webservice.ApiRequest;

public final class RegisterDeviceRequest extends ApiRequest
{
	public boolean registered = true;
    public String deviceId = "";
	
	public RegisterDeviceRequest()
	{
		super("POST", null, 1044, false, null);
	}
	
	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		switch (statusCode)
		{
			case HttpStatus.SC_CREATED:
			{
				this.status = 0;
                try
                {
                    org.b.d jsonResponse = new org.b.d(content);
					this.registered = true;
                    this.deviceId = jsonResponse.g("deviceId");
                }
                catch (org.b.c_2 e)
                {
                    this.status = 10;
                }
				break;
			}
			
			default:
				// Codes below 400 other than 201 leave status and the fields unchanged.
				if (statusCode >= 400 && statusCode < 500)
				{
					this.registered = false;
					this.deviceId = "";
					this.status = 0;
				}
				else if (statusCode >= 500)
				{
					this.status = 2;
				}
				break;
		}
	}
	
	@Override
	protected String getUrl()
	{
        return this.getApiUrl() + "device";
	}

	@Override
	protected String getRequestBody()
	{
		org.b.d json = new org.b.d();
		try
		{
            json.a("os", (Object) "Android");
            json.a("osVersion", (Object) Build.VERSION.RELEASE);
            
            json.a("information", AppUtils.collectDeviceInfo());
		}
		catch (Exception e) {}

		return json.toString();
	}
	
	@Override
	public void onFinish()
	{
		if (this.status == 0 && this.registered)
		{
            AppSetting.setValueForBaseUrl(this.deviceId);
		}
	}
}
