/*
 * Creates a contact group. onBegin stores a placeholder group whose localId and groupId are both a
 * fresh local id. shouldSend lets the POST go out only while that placeholder exists, is not
 * locally deleted and still has no server id. After a 201, onFinish stores the server's group
 * under the local id. groupLocalId is set only in onBegin, so getRequest and shouldSend depend on
 * onBegin having run first.
 */
package com.bralavo.net.request;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;

import webservice.ApiRequest;

public final class ContactGroupCreate extends ApiRequest implements RequestProvider {
    public String groupName = null;
    public String groupLocalId;
    public ContactGroup group;
    
    public ContactGroupCreate() {
        super(HttpPost.METHOD_NAME, null, 0, false, null);
    }

    @Override
    public Request getRequest() {
        Request request = new Request();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupName", groupName);
        params.put("groupLocalId", groupLocalId);
        request.data = Request.serialize(params);
        // The request id is one past the last id AppDatabase reports, and groupLocalId is packed
        // as well so the saved request keeps the placeholder it refers to.
        request.id = AppDatabase.getInstance().getLastRequestId() + 1;
        request.type = 1026;
        return request;
    }
    
    @Override
    protected void onResponse(int code, Header[] headers, String response) {
        switch (code) {
            case 201:
                status = 0;
                try {
                    // A body that cannot be parsed turns the 201 into status 10, so onFinish
                    // leaves the placeholder untouched.
                    org.b.d responseObj = new org.b.d(response);
                    group = ContactGroup.fromJson(responseObj);
                } catch (org.b.c_2 e) {
                    status = 10;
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
        return getApiUrl() + "contact-group/";
    }
    
    @Override
    protected String getRequestBody() {
        org.b.d groupObj = new org.b.d();
        try {
            groupObj.a("name", (Object) groupName);
        } catch (org.b.c_2 e) {
        }
        return groupObj.toString();
    }
    
    @Override
    public void onBegin() {
        ContactGroup group = new ContactGroup();
        group.name = groupName;
        groupLocalId = AppUtils.uniqueName("Group_03937134CEDAB9078BE39A77EE3A48A0_");
        group.localId = groupLocalId;
        // A groupId equal to the localId marks the group as not yet known to the server;
        // shouldSend tests exactly this.
        group.groupId = groupLocalId;
        group.localDeleted = false;
        AppDatabase.getInstance().saveContactGroup(group);
    }
    
    @Override
    public void onFinish() {
        if (status == 0) {
            if (group != null) {
                // The server's group keeps the local id, so lookups by that local id, as in
                // ContactUpdate.shouldSend, can match it while its groupId is now the server's.
                group.localId = groupLocalId;
                AppDatabase.getInstance().saveContactGroupWithId(groupLocalId, group);
            }
        }
    }
    
    @Override
    protected boolean shouldSend() {
        ContactGroup group = AppDatabase.getInstance().getContactGroupByLocalId(groupLocalId);
        if (group != null) {
            if (group.localDeleted) {
                status = -1;
                return false;
            }
            // A groupId that differs from the local id means the group already has a server id, so
            // the method returns false and leaves status unchanged.
            if (group.groupId.equals(groupLocalId))
                return true;
        } else {
            status = -1;
        }
        return false;
    }
}
