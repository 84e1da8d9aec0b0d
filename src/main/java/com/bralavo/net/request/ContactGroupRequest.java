/*
 * Renames a contact group with a PUT to contact-group/{groupId} and saves the group the server
 * returns. shouldSend resolves groupId through AppDatabase and decides whether the request goes
 * out. onBegin writes the new name, with a fixed prefix, onto the stored group. onFinish saves the
 * returned group on status 0. getRequest stores groupId and groupName with type 1028.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;

public final class ContactGroupRequest extends ApiRequest implements
		RequestProvider {

	public String groupId = null;
	public String groupName = null;
	public ContactGroup group;

	public ContactGroupRequest() {
		super("PUT", null, 0, false, null);
	}

	@Override
	protected String getUrl() {
		return getApiUrl() + "contact-group/" + groupId;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String response) {
		switch (statusCode) {
		case 200:
			status = 0;
			try {
				org.b.d entry = new org.b.d(response);
				group = ContactGroup.fromJson(entry);
			} catch (org.b.c_2 e) {
				status = 10;
			}
			break;
		case 404:
			status = 2;
			break;
		default:
			status = 1;
		}
	}

	@Override
	public Request getRequest() {
		Request request = new Request();
		Map values = new HashMap();
		values.put("groupId", groupId);
		values.put("groupName", groupName);
		request.data = Request.serialize(values);
		request.type = 1028;
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		return request;
	}

	@Override
	protected String getRequestBody() {
		org.b.d ra = new org.b.d();
		try {
			ra.a("name", (Object) groupName);
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return ra.toString();
	}

	@Override
	public void onFinish() {
		if (this.status == 0) {
			AppDatabase.getInstance().saveContactGroup(group);
		}
	}

	@Override
	protected boolean shouldSend() {
		if (groupId != null) {
			ContactGroup group;
			// A groupId carrying the prefix is looked up as a local id, and any other groupId as a
			// server id.
			if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
				group = AppDatabase.getInstance().getContactGroupByLocalId(groupId);
			} else {
				group = AppDatabase.getInstance().getContactGroupById(groupId);
			}
			if (group != null) {
				// Outcomes: if the stored group's own groupId still has the prefix, status is -2
				// and nothing is sent. A missing or locally deleted group, or a null groupId, sets
				// status -1. Otherwise groupId is swapped for the stored server id and the request
				// is sent.
				if (group.groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
					status = -2;
					return false;
				}
				if (!group.localDeleted) {
					groupId = group.groupId;
					return true;
				}
			}
			status = -1;
		} else {
			status = -1;
		}
		return false;
	}

	@Override
	public void onBegin() {
		ContactGroup group = AppDatabase.getInstance()
				.getContactGroupById(groupId);
		if (group != null) {
			group.name = "Group_03937134CEDAB9078BE39A77EE3A48A0_" + groupName;
			AppDatabase.getInstance().saveContactGroup(group);
		}
	}

}
