package com.bralavo.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactGroup;
import org.jsonlib.JsonArray;
import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

/**
 * Replaces the local active contact groups with the server's list, keeping those not yet created there.
 */
public final class ContactGroupSyncRequest extends ApiRequest {

	public List<ContactGroup> groups;

	public ContactGroupSyncRequest() {
		super(null, null, 0, false, null);
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 200:
			status = 0;
			try {
				JsonObject object = new JsonObject(response);
				JsonArray array = object.getJsonArray("result");
				// The list is built only after "result" is read, so a parse failure leaves it null
				// and onFinish does nothing.
				groups = new ArrayList<ContactGroup>();
				for (int i = 0; i < array.length(); i++) {
					ContactGroup group = ContactGroup.fromJson(array.getJsonObject(i));
					groups.add(group);
				}
			} catch (JsonException e) {
				status = 10;
			}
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
		return getApiUrl() + "contact-group/";
	}

	@Override
	public final void onBegin() {
		super.onBegin();
	}

	@Override
	public final void onFinish() {
		if (status == 0 && groups != null) {
			List<ContactGroup> oldGroups = AppDatabase.getInstance().listActiveContactGroups();
			List<String> remoteIds = new ArrayList<String>();
			List<String> localIds = new ArrayList<String>();
			List<String> deletedGroupIds = new ArrayList<String>();
			for (ContactGroup localGroup : oldGroups) {
				localIds.add(localGroup.groupId);
			}
			for (ContactGroup remoteGroup : groups) {
				remoteIds.add(remoteGroup.groupId);
			}
			// Active local groups absent from the server reply are deleted, and the deletes come
			// before the save. A group still under its local id waits for its queued create, so it
			// stays.
			for (String localId : localIds) {
				if (!remoteIds.contains(localId) && !localId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
					deletedGroupIds.add(localId);
				}
			}
			for (String deletedGroupId : deletedGroupIds) {
				AppDatabase.getInstance().deleteContactGroup(deletedGroupId);
			}
			// Every remote group is saved, whether or not it already existed.
			AppDatabase.getInstance().saveContactGroups(groups);
		}
	}
}
