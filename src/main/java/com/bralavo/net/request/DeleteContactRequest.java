/*
 * Deletes a contact, identified by its email, on the server and then in the local tables.
 * shouldSend holds back only contacts flagged as locally created, so a contact that isn't found
 * locally is still sent. onBegin marks the contact deleted. After a 204, onFinish deletes the
 * Contact row directly through KotgDatabaseHelper.database and clears the contact's group
 * relations only if at least one row was removed. getRequest saves the email under request type
 * 1025.
 */
package com.bralavo.net.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.database.AppDatabase;
import com.bralavo.database.KotgDatabaseHelper;
import com.bralavo.model.Contact;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class DeleteContactRequest extends ApiRequest implements RequestProvider
{
	public String contactEmail = null;
	
	public DeleteContactRequest()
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
		// A null contact passes this check, so a delete for an email that isn't in the local
		// database still goes to the server.
		Contact contact = AppDatabase.getInstance().getContactByEmail(this.contactEmail);
		
		// A contact created locally is not sent.
		//
		if (contact != null && contact.localCreated)
		{
			this.status = -1;
			return false;
		}
		
		return true;
	}
	
	@Override
	protected String getUrl()
	{
        // The email is URL-encoded for the path, so for example @ becomes %40 and + becomes %2B.
        return this.getApiUrl() + "contact/" + URLEncoder.encode(this.contactEmail);
	}

	@Override
	public Request getRequest()
	{
		Request request = new Request();

        Map<String, String> data = new HashMap<String, String>();
		data.put("contactEmail", this.contactEmail);
		
        request.data = Request.serialize(data);
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		request.type = 1025;
		
		return request;
	}
	
	@Override
	public void onBegin()
	{
		AppDatabase.getInstance().markContactDeleted(this.contactEmail);
	}
	
	@Override
	public void onFinish()
	{
        if (this.status == 0)
        {
        	AppDatabase.getInstance();
        	String contactEmail = this.contactEmail;
        	// delete returns the number of rows it removed, and the relation cleanup below runs
        	// only when that number is above zero.
        	if (KotgDatabaseHelper.database.delete("Contact", "contactEmail = ?", new String[] { contactEmail }) > 0)
        	{
        		// Also remove the contact's group relations.
        		//
        		AppDatabase.deleteContactGroupRelations(contactEmail, null);
        	}
        }
	}
}
