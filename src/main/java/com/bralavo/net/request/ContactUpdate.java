/*
 * Creates or updates a contact by email with a PUT, together with its group memberships. onBegin
 * writes the contact and its group relations locally before sending. shouldSend cancels the
 * request for a missing or locally deleted contact and rewrites groupIds from local ids to server
 * ids. getRequestBody sends the name and those ids, and after a 200 onFinish stores the server's
 * contact and reconciles relations with groups that have since received server ids. groupIds may
 * be null, in which case groups are neither sent nor touched.
 */
package com.bralavo.net.request;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Contact;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.ContactGroupRelation;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.util.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPut;

import webservice.ApiRequest;

public final class ContactUpdate extends ApiRequest implements RequestProvider {
    public String contactEmail = null;
    public String contactName = null;
    public List<String> groupIds = null;
    public Contact contact;
    
    public ContactUpdate() {
        super(HttpPut.METHOD_NAME, null, 0, false, null);
    }
    
    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 200: {
                    status = 0;
                    try {
                        org.b.d responseObj = new org.b.d(response);
                        // Any exception while parsing, not only a parse error, turns the 200 into
                        // status 10 and leaves contact null, so onFinish does nothing.
                        contact = Contact.fromJson(responseObj);
                    } catch (Exception e) {
                        status = 10;
                    }
                } 
                break;
            case 404:
                status = 2;
                break;
            default:
                status = 1;
                break;
        }
    }
    
    @Override
    protected String getUrl() {
        // The email goes into the path URL-encoded, so for example '@' becomes %40.
        return getApiUrl() + "contact/" + URLEncoder.encode(contactEmail);
    }
    
    @Override
    protected String getRequestBody() {
        org.b.d contact = new org.b.d();
        try {
            contact.a("name", (Object) contactName);
            // Without groupIds only "name" is added; with them, a "groups" entry built from the
            // list shouldSend produced is added as well.
            if (groupIds != null) {
                org.b.b_2 groups = new org.b.b_2(groupIds);
                contact.a("groups", groups);
            }
        } catch (Exception e) {
        }
        return contact.toString();
    }

    @Override
    public Request getRequest() {
        Request request = new Request();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("contactEmail", contactEmail);
        params.put("contactName", contactName);
        params.put("groupIds", groupIds);
        request.data = Request.serialize(params);
        // groupIds is packed as it stands when this is called, so local ids are kept if shouldSend
        // has not yet rewritten them.
        request.id = AppDatabase.getInstance().getLastRequestId() + 1;
        request.type = 1024;
        return request;
    }

    @Override
    public void onBegin() {
        // A new contact is stored as locally created, with an empty accountId, before the server
        // replies; an existing contact keeps both.
        Contact existing = AppDatabase.getInstance().getContactByEmail(contactEmail);
        Contact contact = existing != null ? existing : new Contact();
        contact.email = contactEmail;
        contact.name = contactName;
        if (existing == null) {
            contact.localCreated = true;
            contact.accountId = "";
        }
        contact.localDeleted = false;
        // Every contact gets a relation to "default_group", plus one for each entry of groupIds;
        // each relation's id and localId are both ContactGroupRelation.buildId of the email and
        // the group id.
        List<ContactGroupRelation> relations = new ArrayList<ContactGroupRelation>();
        ContactGroupRelation relation = new ContactGroupRelation();
        relation.contactEmail = contactEmail;
        relation.groupId = "default_group";
        relation.id = ContactGroupRelation.buildId(contactEmail, "default_group");
        relation.localId = relation.id;
        relation.localDeleted = false;
        relations.add(relation);
        if (groupIds != null) {
            for (String id : groupIds) {
                ContactGroupRelation r = new ContactGroupRelation();
                r.contactEmail = contactEmail;
                r.groupId = id;
                r.id = ContactGroupRelation.buildId(contactEmail, id);
                r.localId = r.id;
                r.localDeleted = false;
                relations.add(r);
            }
        }
        AppDatabase.getInstance().saveContact(contact);
        AppDatabase.getInstance().saveContactGroups(relations);
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            if (contact != null) {
                AppDatabase.getInstance().saveContact(contact);
                // Ids that still carry the local group prefix take the first branch. Ids that
                // shouldSend already swapped for server ids take the second branch, where
                // relations saved under the group's localId are renamed to the server id.
                if (groupIds != null) {
                    for (String id : this.groupIds) {
                        if (id.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
                            ContactGroup group = AppDatabase.getInstance().getContactGroupByLocalId(id);
                            // Only a group whose groupId now differs from its local id is handled:
                            // its relations for this email are deleted, and one fresh relation
                            // keyed by the same local id is saved in their place.
                            if (group != null && !id.equals(group.groupId)) {
                                ContactGroupRelation relation = new ContactGroupRelation();
                                relation.contactEmail = contactEmail;
                                relation.groupId = id;
                                relation.id = ContactGroupRelation.buildId(contactEmail, id);
                                AppDatabase.getInstance().deleteContactGroupRelations(contactEmail, id);
                                AppDatabase.getInstance().saveContactGroupRelation(relation);
                            }
                        } else {
                            ContactGroup group = AppDatabase.getInstance().getContactGroupById(id);
                            if (group != null) {
                                String localId = group.localId;
                                if (CommonUtils.isNotEmpty(localId))
                                    AppDatabase.getInstance().renameContactGroupRelations(localId, id);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean shouldSend() {
        // The contact must already exist locally, which onBegin arranges; if it is gone, status -1
        // cancels the request.
        Contact contact = AppDatabase.getInstance().getContactByEmail(contactEmail);
        if (contact != null) {
            if (contact.localDeleted) {
                status = -1;
                return false;
            }
            if (groupIds != null) {
                // Local group ids are replaced by their server ids; a group not yet synced cancels the request.
                List<String> finalIds = new ArrayList<String>();
                // For example, ["default_group", <local id synced to g9>, "g7"] becomes ["g9",
                // "g7"]. default_group is never sent, and a local id whose group still has it as
                // groupId, or that has no group at all, gives status -2.
                for (String id : groupIds) {
                    if (id.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
                        ContactGroup group = AppDatabase.getInstance().getContactGroupByLocalId(id);
                        if (group != null && !group.groupId.equals(id)) {
                            finalIds.add(group.groupId);
                        } else {
                            status = -2;
                            return false;
                        }
                    } else if (!id.equals("default_group")){
                        finalIds.add(id);
                    }
                }
                // groupIds is replaced in place, so a later getRequestBody, getRequest or onFinish
                // sees the resolved ids.
                groupIds = finalIds;
            }
            return true;
        }
        status = -1;
        return false;
    }
}
