/*
 * Deletes a contact group on the server and in the local database. shouldSend checks first: a null
 * id and the fixed id default_group are refused, an id with the local prefix is resolved through
 * getContactGroupByLocalId, and a group that exists only in the app is deleted locally with no
 * request sent. When a local id maps to a different stored id, shouldSend replaces groupId with
 * it, so getUrl, getRequest, onBegin and onFinish use the server id if they run after it. onFinish
 * deletes the group only after a 204.
 */
package com.bralavo.net.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class DeleteContactGroupRequest extends ApiRequest implements RequestProvider
{
	public String groupId;
	
	public DeleteContactGroupRequest()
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
	protected boolean shouldSend()
	{
		if (this.groupId == null)
		{
			this.status = -1;
			return false;
		}
		
		if (this.groupId.equals("default_group"))
		{
			// Default group will never be deleted
			//
			this.status = -1;
			return false;
		}
		
		// Example: a local id whose group has stored groupId 42 becomes groupId 42 and gives
		// <apiUrl>contact-group/42. If the stored groupId equals the local id, the group is
		// deleted here and nothing is sent.
		if (this.groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_"))
		{
			ContactGroup group = AppDatabase.getInstance().getContactGroupByLocalId(this.groupId);
			if (group == null)
			{
				this.status = -1;
				return false;
			}
			
			if (group.groupId.equals(this.groupId))
			{
				// This group only exists inside the app.
				// Simply delete it locally.
				//
				AppDatabase.getInstance().deleteContactGroup(this.groupId);
				this.status = -1;
				return false;
			}

			this.groupId = group.groupId;
			return true;
		}

		// An id without the prefix must match an existing group by its stored id, or the request
		// is skipped with status -1.
		ContactGroup group = AppDatabase.getInstance().getContactGroupById(this.groupId);
		if (group == null)
		{
			this.status = -1;
			return false;
		}

		return true;
	}
	
	@Override
	protected String getUrl()
	{
        return this.getApiUrl() + "contact-group/" + this.groupId;
	}

	@Override
	public Request getRequest()
	{
		Request request = new Request();

        Map<String, String> data = new HashMap<String, String>();
		data.put("groupId", this.groupId);
		
        request.data = Request.serialize(data);
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		// Saves groupId as it is at the time of the call, which is the server id only if
		// shouldSend has already replaced it.
		request.type = 1027;
		
		return request;
	}
	
	@Override
	public void onBegin()
	{
		AppDatabase.getInstance().markContactGroupDeleted(this.groupId);
	}
	
	@Override
	public void onFinish()
	{
		if (this.status == 0)
		{
			AppDatabase.getInstance().deleteContactGroup(this.groupId);
		}
	}
}
