/*
 * Fetches an access token with a GET that doesn't use authorization and, when the answer can be
 * read, saves the token through AppSetting.setCkPushNotificationToken. onResponse maps the status
 * code and reads accessToken from the body only on 200; onFinish saves it only if status is still
 * 0.
 */
package com.bralavo.net.request;

import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.config.AppSetting;
import webservice.ApiRequest;

public final class GetAccessTokenRequest extends ApiRequest
{
	public String accessToken;
	
	public GetAccessTokenRequest(Handler responseHandler)
	{
		// 1097 is the responseWhat value passed along with the handler, the same way the other
		// requests pass theirs.
		super("GET", responseHandler, 1097, false, null);

	    // Don't use authorization.
        //
        this.authorize = false;
	}
	
	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		switch (statusCode)
		{
	        // Mapping: 200 gives 0; 400, 403 and 404 give 2; 401 gives 19; any other code gives 1.
	        case HttpStatus.SC_OK: 
	        	this.status = 0;
		        try
		        {
		            org.b.d json = new org.b.d(content);
		            // If the catch runs, status becomes 1, so onFinish saves nothing.
		            this.accessToken = json.g("accessToken");
                }
                catch (org.b.c_2 e)
                {
                    e.printStackTrace();
                    this.status = 1;
                }
	        	break;

	        case HttpStatus.SC_BAD_REQUEST:
	        case HttpStatus.SC_NOT_FOUND:
	        case HttpStatus.SC_FORBIDDEN:
	        	this.status = 2;
	        	break;
	        	
	        case HttpStatus.SC_UNAUTHORIZED:
	        	this.status = 19;
	        	break;
	        	
	        default:
	        	this.status = 1;
		}
	}
	
	@Override
	protected String getUrl()
	{
        return this.getApiUrl() + "account/ckog/token";
	}
	
    @Override
    protected String getRequestBody()
    {
        // This GET has no request body.
        return null;
    }
	
	@Override
	public void onFinish()
	{
        // if successful, save the access token.
        //
        if (this.status == 0)
        {
            AppSetting.setCkPushNotificationToken(this.accessToken);
        }
	}
}
