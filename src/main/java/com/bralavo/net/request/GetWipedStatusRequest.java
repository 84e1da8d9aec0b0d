/*
 * Asks the API whether the current device has been wiped and puts the answer in the public wiped
 * field. Every response body is logged before the status is mapped. Only a 200 whose result can be
 * read updates wiped, which otherwise stays false, and onFinish does nothing.
 */
package com.bralavo.net.request;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.util.Logger;
import webservice.ApiRequest;

public final class GetWipedStatusRequest extends ApiRequest
{
	public boolean wiped = false;
	
	public GetWipedStatusRequest()
	{
		super("GET", null, 0, false, null);
	}
	
	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		// The content is logged for every status code, errors included.
		Logger.log("GetWiped : " + content);
		switch (statusCode)
		{
	        case HttpStatus.SC_OK:
	        	this.status = 0;
		        try
		        {
		            org.b.d json = new org.b.d(content);
					// wiped stays false on any non-200 code. If the catch runs, wiped keeps its
					// value and status becomes 1.
					this.wiped = json.b("result");
                }
                catch (org.b.c_2 e)
                {
                    e.printStackTrace();
                    this.status = 1;
                }
	        	break;
	        	
	        case HttpStatus.SC_NOT_FOUND:
	        	this.status = 2;
	        	break;
	        
	        default:
	        	this.status = 1;
		}
	}
	
	@Override
	protected String getUrl()
	{
        return this.getApiUrl() + "device/current/wiped";
	}
	
	@Override
	public void onFinish()
	{
		// Do nothing.
	}
}
