/*
 * Marks the current device as wiped with a PUT to the same device/current/wiped path that
 * GetWipedStatusRequest reads. Only 204 counts as success; 404 gives 2, any other code gives 1,
 * and onFinish does nothing.
 */
package com.bralavo.net.request;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import webservice.ApiRequest;

public final class SetDeviceWipedRequest extends ApiRequest
{
	public SetDeviceWipedRequest()
	{
		super("PUT", null, 0, false, null);
	}
	
	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		switch (statusCode)
		{
	        case HttpStatus.SC_NO_CONTENT:
	        	this.status = 0;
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
	}
}
