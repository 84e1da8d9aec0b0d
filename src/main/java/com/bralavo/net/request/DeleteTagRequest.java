/*
 * Deletes a tag on the server by tagId and, after a 204 answer, deletes it from the local database
 * too. Unlike the other delete requests in this package, it overrides neither shouldSend nor
 * onBegin, so nothing is checked or marked locally before sending. getRequest saves the tag id
 * under request type 1008, with the next request id.
 */
package com.bralavo.net.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class DeleteTagRequest extends ApiRequest implements RequestProvider
{
	public String tagId;
	
	public DeleteTagRequest()
	{
		super("DELETE", null, 0, false, null);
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
        // Example: tagId 42 gives <apiUrl>tag/42.
        return this.getApiUrl() + "tag/" + this.tagId;
	}

	@Override
	public Request getRequest()
	{
		Request request = new Request();

        Map<String, String> data = new HashMap<String, String>();
		data.put("tagId", this.tagId);
		
        request.data = Request.serialize(data);
        request.type = 1008;
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		
		return request;
	}
	
	@Override
	public void onFinish()
	{
        // A 404 or any other non-204 status leaves the local tag in place.
        if (this.status == 0)
        {
        	AppDatabase.getInstance().deleteTag(this.tagId);
        }
	}
}
