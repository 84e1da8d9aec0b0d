/*
 * Downloads all contacts and rebuilds their group memberships locally. onResponse builds each
 * contact, one membership per group id listed under groups, and one more linking every contact to
 * default_group. onFinish, on status 0, clears the relations of stored groups that came from the
 * server, then saves the contacts and the new memberships. Relations of default_group, of groups
 * under the fixed local prefix and of groups whose id equals their localId are left in place.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.ContactGroupRelation;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class ContactsRequest extends ApiRequest {
    public List contacts;
    /**
     * Contact-to-group links built in onResponse, each keyed by makeKey of the contact email and
     * group id, and saved in onFinish.
     */
    private List memberships;

    public ContactsRequest(Handler handler) {
        super(HttpGet.METHOD_NAME, handler, 1020, false, null);
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.b_2 items = new org.b.d(responseText).d("result");
                    this.contacts = new ArrayList();
                    this.memberships = new ArrayList();
                    for (int i = 0; i < items.a(); ++i) {
                        org.b.d item = items.e(i);
                        Contact contact = Contact.fromJson(item);
                        // add contact group relations
                        org.b.b_2 groups = item.k("groups");
                        if (groups != null) {
                            for (int g = 0; g < groups.a(); ++g) {
                                // Example: a contact listed in groups g1 and g2 yields relations
                                // for g1, g2 and default_group, three in all.
                                String gg = groups.g(g);
                                ContactGroupRelation relation = new ContactGroupRelation();
                                relation.contactEmail = contact.email;
                                relation.groupId = gg;
                                relation.id = ContactGroupRelation.makeKey(contact.email, gg);
                                this.memberships.add(relation);
                            }
                        }
                        // Added for every contact, whether or not it lists any groups.
                        ContactGroupRelation relation = new ContactGroupRelation();
                        relation.contactEmail = contact.email;
                        relation.groupId = "default_group";
                        relation.id = ContactGroupRelation.makeKey(contact.email, "default_group");
                        this.memberships.add(relation);
                        this.contacts.add(contact);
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
        return getApiUrl() + "contact/";
    }

    @Override
    public final void onFinish() {
        if (this.status == 0 && this.contacts != null) {
            BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            List localGroups = dbUtil.getContactGroups();
            for (Object objLocalGroup : localGroups) {
                ContactGroup localGroup = (ContactGroup) objLocalGroup;
                // Example: default_group and prefixed groups keep their relations, and so does a
                // group with id g9 and localId g9; a group with id g9 and localId 5 loses them and
                // gets the downloaded ones instead.
                if (!"default_group".equals(localGroup.id) && !localGroup.id.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")
                        && !localGroup.id.equals(localGroup.localId)) {
                    dbUtil = BralaVoDbUtil.getInstance();
                    dbUtil.deleteContactGroupRelations(null, localGroup.id);
                }
            }

            // Saving comes after the clearing loop, so the fresh memberships are not removed by
            // it.
            dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.saveContacts(this.contacts);
            dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.saveContactGroupRelations(this.memberships);
        }
    }

    @Override
    public final void onBegin() {
        super.onBegin();
    }
}
