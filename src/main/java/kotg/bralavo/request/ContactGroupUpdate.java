package kotg.bralavo.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import webservice.ApiRequest;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.ContactGroupRelation;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;

/**
 * Links a contact, by e-mail, to a group with a PUT. The relation is written locally in onBegin
 * before sending, and written again on success, keyed by the server group id once the group is synced.
 */
public final class ContactGroupUpdate extends ApiRequest implements RequestProvider
{
  public String groupId = null;
  public String contactEmail = null;
  
  public ContactGroupUpdate()
  {
    super("PUT", null, 0, false, null);
  }
  
  /**
   * Only 204 counts as success (status 0). 404 maps to 9, and every other code maps to 1,
   * including other 2xx codes.
   */
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String responseBody)
  {
    switch (statusCode)
    {
    case 204:
      status = 0;
      break;
    
    case 404:
      status = 9;
      break;
    
    default:
      status = 1;
    }
  }
  
  @Override
  protected final String getUrl()
  {
    // Only the e-mail is URL-encoded; groupId goes into the path as it stands.
    return getApiUrl() + "contact/" + URLEncoder.encode(contactEmail) + "/groups/" + groupId;
  }
  
  @Override
  public final Request getRequest()
  {
    Request request = new Request();
    Map<String, String> data = new HashMap<String, String>();
    
    data.put("groupId", groupId);
    data.put("contactEmail", contactEmail);
    
    request.reqData = Request.serialize(data);
    request.reqType = 1022;
    request.reqId = BralaVoDbUtil.getInstance().getLastRequestId() + 1;
    
    return request;
  }
  
  @Override
  public final void onFinish()
  {
    if (status == 0)
    {
      ContactGroupRelation relation = new ContactGroupRelation();
      
      relation.id = ContactGroupRelation.makeKey(contactEmail, groupId);
      relation.contactEmail = contactEmail;
      relation.groupId = groupId;
      BralaVoDbUtil.getInstance().saveContactGroupRelation(relation);
    }
  }
  
  @Override
  protected final boolean shouldSend()
  {
    // Status -1 stops the send when the contact is absent or still local-only, meaning created or
    // deleted offline.
    Contact contact = BralaVoDbUtil.getInstance().getContactByEmail(contactEmail);
    
    if (contact == null || contact.localCreated || contact.localDeleted)
    {
      status = -1;
      return false;
    }
    
    // groups created offline carry a local key prefix
    ContactGroup group;
    // Local keys are looked up by local id, all others by server id.
    if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_"))
      group = BralaVoDbUtil.getInstance().getGroupByLocalId(groupId);
    else
      group = BralaVoDbUtil.getInstance().getGroup(groupId);
    
    if (group == null) {
      status = -1;
      return false;
    }
    
    // Status -2 holds the request back while a group created offline still has only its local key.
    if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_") && group.id.equals(groupId)) {
      status = -2;
    }
    else {
      if (group.localDeleted) {
        status = -1;
      }
      else {
        groupId = group.id;
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final void onBegin()
  {
    ContactGroupRelation relation = new ContactGroupRelation();
    
    relation.contactEmail = contactEmail;
    relation.groupId = groupId;
    // id and localId share the makeKey(contactEmail, groupId) key; onFinish keys the relation the
    // same way with the group id that was sent.
    relation.id = (relation.localId = ContactGroupRelation.makeKey(contactEmail, groupId));
    relation.localDeleted = false;
    BralaVoDbUtil.getInstance().saveContactGroupRelation(relation);
  }
}
