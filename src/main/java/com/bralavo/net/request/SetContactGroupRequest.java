/*
 * Adds a contact to a contact group on the server with a PUT, and the request can be queued as a
 * stored Request. shouldSend checks the contact and group in the database and may swap a local
 * group id for the server one. onBegin writes the relation locally before the call, and onFinish
 * writes it again after a 204.
 */
package com.bralavo.net.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Contact;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.ContactGroupRelation;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class SetContactGroupRequest extends ApiRequest implements RequestProvider {

	public String groupId = null;
	public String contactEmail = null;

	public SetContactGroupRequest() {
		super("PUT", null, 0, false, null);
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 204:
			status = 0;
			break;
		// Not found
		case 404:
			status = 2;
			break;
		// Unknown failure
		default:
			status = 1;
		}
	}

	@Override
	protected final String getUrl() {
		// The e-mail is URL-encoded as a path segment. groupId is appended as is, by this point
		// holding the server id set in shouldSend.
		return getApiUrl() + "contact/" + URLEncoder.encode(contactEmail) + "/groups/" + groupId;
	}

	@Override
	public final Request getRequest() {
		Request request = new Request();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("groupId", groupId);
		map.put("contactEmail", contactEmail);
		// groupId and contactEmail are the only fields stored in the queued request. Its id is one
		// past the last stored request id.
		request.data = Request.serialize(map);
		request.type = 1022;
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		return request;
	}

	@Override
	public final void onBegin() {
		// Saved before the send, with id and localId both from buildId and localDeleted false, so
		// the relation shows locally whatever the call's outcome.
		ContactGroupRelation relation = new ContactGroupRelation();
		relation.contactEmail = contactEmail;
		relation.groupId = groupId;
		relation.id = relation.localId = ContactGroupRelation.buildId(contactEmail, groupId);
		relation.localDeleted = false;
		AppDatabase.getInstance().saveContactGroupRelation(relation);
	}

	@Override
	public final void onFinish() {
		if (status == 0) {
			ContactGroupRelation relation = new ContactGroupRelation();
			// On success the key is built again from the group id that was sent, without localId.
			relation.id = ContactGroupRelation.buildId(contactEmail, groupId);
			relation.contactEmail = contactEmail;
			relation.groupId = groupId;
			AppDatabase.getInstance().saveContactGroupRelation(relation);
		}
	}

	@Override
	protected final boolean shouldSend() {
		// Status -1 drops the request when the contact is missing or flagged localCreated or
		// localDeleted, or when the group is missing or locally deleted. Status -2 is set when a
		// group found by the local-id prefix still has that same id as its groupId.
		boolean send = false;
		Contact contact = AppDatabase.getInstance().getContactByEmail(contactEmail);
		if (contact == null || contact.localCreated || contact.localDeleted) {
			status = -1;
		} else {
			ContactGroup group = null;
			if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
				group = AppDatabase.getInstance().getContactGroupByLocalId(groupId);
			} else {
				group = AppDatabase.getInstance().getContactGroupById(groupId);
			}
			if (group == null) {
				status = -1;
			} else if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_") && group.groupId.equals(groupId)) {
				status = -2;
			} else if (group.localDeleted) {
				status = -1;
			} else {
				// groupId now holds the group's server id, which getUrl and onFinish then use.
				groupId = group.groupId;
				send = true;
			}
		}
		return send;
	}
}
