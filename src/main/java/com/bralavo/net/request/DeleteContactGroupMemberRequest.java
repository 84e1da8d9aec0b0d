/*
 * Removes a contact from a contact group on the server, using the contact's email and the group
 * id, and keeps the local contact-group relations in step. shouldSend holds the request back, with
 * status -1, in three cases: the contact is missing or flagged as locally created or deleted, the
 * group id has the local-id prefix, or the group is missing or flagged deleted. onBegin marks the
 * relations deleted, onFinish removes them after a 204, and getRequest saves both ids under
 * request type 1023.
 */
package com.bralavo.net.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Contact;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class DeleteContactGroupMemberRequest extends ApiRequest implements RequestProvider
{
	/**
	 * Both fields start null, and the caller sets them after the no-argument constructor, which
	 * passes no handler and a message code of 0.
	 */
	public String groupId = null;
	public String contactEmail = null;
	
	public DeleteContactGroupMemberRequest()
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
		Contact contact = AppDatabase.getInstance().getContactByEmail(this.contactEmail);
		// Skip if the contact is missing, created or deleted locally, or the group only has a local id.
		//
		if (contact == null || contact.localCreated || contact.localDeleted || groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_"))
		{
			this.status = -1;
			return false;
		}
		
		ContactGroup group = AppDatabase.getInstance().getContactGroupById(this.groupId);
		if (group == null || group.localDeleted)
		{
			this.status = -1;
			return false;
		}

		return true;
	}
	
	@Override
	protected String getUrl()
	{
        // The email goes into the path as given, while DeleteContactRequest URL-encodes it.
        return this.getApiUrl() + "contact/" + this.contactEmail + "/groups/" + this.groupId;
	}

	@Override
	public Request getRequest()
	{
		Request request = new Request();

        Map<String, String> data = new HashMap<String, String>();
		data.put("contactEmail", this.contactEmail);
		data.put("groupId", this.groupId);
		
        request.data = Request.serialize(data);
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		request.type = 1023;
		
		return request;
	}
	
	@Override
	public void onBegin()
	{
		AppDatabase.getInstance().markContactGroupRelationsDeleted(this.contactEmail, this.groupId);
	}
	
	@Override
	public void onFinish()
	{
		// The relations are removed only on status 0, which onResponse sets for a 204 answer.
		if (this.status == 0)
		{
			AppDatabase.getInstance().deleteContactGroupRelations(this.contactEmail, this.groupId);
		}
	}
}
