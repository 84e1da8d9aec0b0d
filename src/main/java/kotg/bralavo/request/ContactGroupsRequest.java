/*
 * Downloads the full list of contact groups and mirrors it into the local database. onResponse
 * builds one group per result entry. onFinish, on status 0, deletes each stored group whose id is
 * not in the downloaded list, except groups whose id starts with the fixed local prefix, and then
 * saves the downloaded groups. The download is taken as complete, so any other stored group
 * missing from it is removed.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.ContactGroup;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class ContactGroupsRequest extends ApiRequest {
    public List groups;

    public ContactGroupsRequest(Handler handler) {
        super(HttpGet.METHOD_NAME, handler, 1021, false, null);
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.b_2 items = new org.b.d(responseText).d("result");
                    this.groups = new ArrayList();
                    for (int i = 0; i < items.a(); ++i) {
                        org.b.d item = items.e(i);
                        ContactGroup grp = ContactGroup.fromJson(item);
                        // Entries are added exactly as ContactGroup.fromJson returns them, with no
                        // null check.
                        this.groups.add(grp);
                    }
                } catch (org.b.c_2 e) {
                    this.status = 10;
                }
                break;
            case HttpStatus.SC_NOT_FOUND:
                this.status = 9;
                break;
            default:
                this.status = 1;
                break;
        }
    }

    @Override
    protected final String getUrl() {
        return getApiUrl() + "contact-group/";
    }

    @Override
    public final void onFinish() {
        if (this.status == 0 && this.groups != null) {
            BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            List localGroups = dbUtil.getContactGroups();

            // Ids are gathered into plain lists first so the deletion check below can use
            // List.contains.
            List localIds = new ArrayList();
            List remoteIds = new ArrayList();
            List groupsToDelete = new ArrayList();
            for (Object objLocalGroup : localGroups) {
                ContactGroup localGroup = (ContactGroup) objLocalGroup;
                localIds.add(localGroup.id);
            }
            for (Object objIds : this.groups) {
                ContactGroup contactGroup = (ContactGroup) objIds;
                remoteIds.add(contactGroup.id);
            }
            // Example: stored groups g1, g2 and one prefixed id with a download holding only g1
            // delete g2 alone.
            for (Object objLocalId : localIds) {
                String id = (String) objLocalId;
                // A group still under its local id waits for its queued create, so it stays.
                if (!remoteIds.contains(id) && !id.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {groupsToDelete.add(id);}
            }
            // Deletions run before the save, and the save then writes every downloaded group, new
            // or existing.
            for (Object objId : groupsToDelete) {
                String id = (String) objId;
                dbUtil = BralaVoDbUtil.getInstance();
                dbUtil.deleteContactGroup(id);
            }

            dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.saveContactGroups(this.groups);
        }
    }

    @Override
    public final void onBegin() {
        super.onBegin();
    }
}
