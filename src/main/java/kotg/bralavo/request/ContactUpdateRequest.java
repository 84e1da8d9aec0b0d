/*
 * Queues a contact update as a PUT of the contact's name and group ids to contact/<encoded email>,
 * and keeps the local contact and its group relations in step with it. onBegin writes the contact
 * row and one relation per group id, plus one for default_group, before anything is sent.
 * shouldSend reads that row back and skips missing or locally deleted contacts. It also rewrites
 * groupIds from local group ids to server ids and drops default_group, so the body and onFinish
 * see the rewritten list. onResponse maps the HTTP status into status and parses a 200 body into
 * group, which onFinish saves along with relation updates for each group id.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.ContactGroupRelation;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.StringUtils;
import org.b.b_2;
import org.b.d;
import webservice.ApiRequest;

public final class ContactUpdateRequest extends ApiRequest implements RequestProvider {
    public String contactEmail;
    public String contactName;
    /**
     * Raw list that is cast to List<String> wherever it is read; it may be null, which every
     * reader checks. shouldSend replaces it with a new filtered list rather than editing it, so
     * the list passed to the constructor is left as it was.
     */
    public List groupIds;
    /**
     * Holds the Contact parsed from a 200 body, not a group. It stays null for any other outcome,
     * and onFinish then writes nothing.
     */
    public Contact group;

    public ContactUpdateRequest(Handler handler, int timeout, String contactEmail, String contactName, List groupIds) {
        super("PUT", handler, timeout, false, null);

        this.contactEmail = contactEmail;
        this.contactName = contactName;
        this.groupIds = groupIds;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                status = 0;

                try {
                    // If the body cannot be parsed, a 200 becomes status 10 and group stays
                    // null, so onFinish saves nothing.
                    group = Contact.fromJson(new d(response));
                } catch (Exception ex) {
                    status = 10;
                }

                break;
            case HttpStatus.SC_NOT_FOUND:
                status = 9;
                break;
            // A 403 sets status 21 and removes the local contact row for this email straight away,
            // without waiting for onFinish.
            case HttpStatus.SC_FORBIDDEN:
                status = 21;
                BralaVoDbUtil.getInstance();
                BralaVoDbUtil.deleteContact(contactEmail);
                break;
            default:
                status = 1;
                break;
        }
    }

    @Override
    protected final String getUrl() {
        String apiUrl = getApiUrl();
        return apiUrl + "contact/" + URLEncoder.encode(contactEmail);
    }

    @Override
    protected final String getRequestBody() {
        d json = new d();

        try {
            // The body is {"name": ..., "groups": [...]}, and "groups" is left out when groupIds
            // is null. A failure here is swallowed, so whatever was built so far is still sent.
            json.a("name", (Object) contactName);

            if (null != groupIds) {
                json.a("groups", new b_2(groupIds));
            }
        } catch (Exception ex) {

        }

        return json.toString();
    }

    @Override
    public final Request getRequest() {
        Request retVal = new Request();

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("contactEmail", contactEmail);
        data.put("contactName", contactName);
        data.put("groupIds", groupIds);

        retVal.reqData = Request.serialize(data);
        BralaVoDbUtil.getInstance();
        // The next id is the database's last request id plus one, e.g. a last id of 41 gives 42.
        retVal.reqId = BralaVoDbUtil.getLastRequestId() + 1;
        retVal.reqType = 1024;

        return retVal;
    }

    @Override
    public final void onFinish() {
        // Only a 200 whose body parsed (status 0 with group set) changes the database.
        if (status == 0) {
            if (null != group) {
                BralaVoDbUtil.getInstance();
                BralaVoDbUtil.saveContact(group);

                if (null != groupIds) {
                    for (String groupId : (List<String>) groupIds) {
                        // For a local group id whose group now has a different server id, the
                        // relations for this email and that local id are deleted and a single
                        // fresh one is saved under makeKey(email, localId).
                        if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
                            BralaVoDbUtil.getInstance();
                            ContactGroup retrievedGrp = BralaVoDbUtil.getGroupByLocalId(groupId);

                            if (null != retrievedGrp) {
                                if (!groupId.equals(retrievedGrp.id)) {
                                    ContactGroupRelation rel = new ContactGroupRelation();
                                    rel.contactEmail = contactEmail;
                                    rel.groupId = groupId;
                                    rel.id = ContactGroupRelation.makeKey(contactEmail, groupId);

                                    BralaVoDbUtil.getInstance();
                                    BralaVoDbUtil.deleteContactGroupRelations(contactEmail, groupId);
                                    BralaVoDbUtil.getInstance();
                                    BralaVoDbUtil.saveContactGroupRelation(rel);
                                }
                            }
                        } else {
                            // For a server id, the group's non-empty localId and the server id are
                            // handed to updateContactGroupRelationGroup, so that relations onBegin
                            // stored under the local id can be tied to the server id.
                            BralaVoDbUtil.getInstance();
                            ContactGroup retrievedGrp = BralaVoDbUtil.getGroup(groupId);

                            if (null != retrievedGrp) {
                                String localId = retrievedGrp.localId;

                                if (StringUtils.isNotEmpty(localId)) {
                                    BralaVoDbUtil.getInstance();
                                    BralaVoDbUtil.updateContactGroupRelationGroup(localId, groupId);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final boolean shouldSend() {
        BralaVoDbUtil.getInstance();
        Contact chkdRec = BralaVoDbUtil.getContactByEmail(contactEmail);

        // Stays true only when the contact exists and is not marked deleted, and every local group
        // id has a server id.
        boolean retVal = true;

        if (null != chkdRec) {
            // A contact that is missing or marked deleted locally is not sent (status -1).
            if (chkdRec.localDeleted) {
                status = -1;
                retVal = false;
            } else {
                if (null != groupIds) {
                    List<String> chkdGrpIds = new ArrayList<String>();

                    // groups created offline carry a local id; send the server id instead
                    for (String groupId : (List<String>) groupIds) {
                        // If a local id's group still has id equal to that local id, the group has
                        // not reached the server yet. The whole update then waits (status -2),
                        // as it also does when the group row is gone.
                        if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
                            BralaVoDbUtil.getInstance();
                            ContactGroup retrievedGrp = BralaVoDbUtil.getGroupByLocalId(groupId);

                            if (null != retrievedGrp) {
                                if (!retrievedGrp.id.equals(groupId)) {
                                    chkdGrpIds.add(retrievedGrp.id);
                                } else {
                                    status = -2;
                                    return false;
                                }
                            } else {
                                status = -2;
                                return false;
                            }
                        } else if (!groupId.equals("default_group")) {
                            chkdGrpIds.add(groupId);
                        }
                    }

                    // From here on getRequestBody and onFinish see server ids only, e.g.
                    // [local-id-A, default_group, g7] becomes [server-id-A, g7].
                    groupIds = chkdGrpIds;
                }
            }
        } else {
            status = -1;
            retVal = false;
        }

        return retVal;
    }

    @Override
    public final void onBegin() {
        BralaVoDbUtil.getInstance();
        Contact existing = BralaVoDbUtil.getContactByEmail(contactEmail);
        // Reusing the existing row keeps any field not set below. Only a new row is flagged
        // localCreated and given an empty accountId.
        Contact newContact = null != existing ? existing : new Contact();

        newContact.email = contactEmail;
        newContact.name = contactName;
        if (null == existing) {
            newContact.localCreated = true;
            newContact.accountId = "";
        }
        // Clears a earlier deletion mark, so updating a contact that was marked deleted brings it
        // back locally.
        newContact.localDeleted = false;

        List cntGrpRels = new ArrayList<ContactGroupRelation>();

        // The default_group relation is always added. A groupIds of [g1] therefore saves two
        // relations, and a default_group inside groupIds saves a second relation with the same
        // key.
        ContactGroupRelation def = new ContactGroupRelation();
        def.contactEmail = contactEmail;
        def.groupId = "default_group";
        // id and localId are both set to makeKey(email, groupId).
        def.id = def.localId = ContactGroupRelation.makeKey(contactEmail, "default_group");
        def.localDeleted = false;
        cntGrpRels.add(def);

        if (null != groupIds) {
            for (String groupId : (List<String>) groupIds) {
                ContactGroupRelation rel = new ContactGroupRelation();
                rel.contactEmail = contactEmail;
                rel.groupId = groupId;
                rel.id = rel.localId = ContactGroupRelation.makeKey(contactEmail, groupId);
                rel.localDeleted = false;
                cntGrpRels.add(rel);
            }
        }

        BralaVoDbUtil.getInstance();
        BralaVoDbUtil.saveContact(newContact);

        BralaVoDbUtil.getInstance();
        BralaVoDbUtil.saveContactGroupRelations(cntGrpRels);
    }
}
