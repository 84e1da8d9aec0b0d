/*
 * Removes a contact from a group. onBegin marks their relations deleted, shouldSend checks both
 * records locally, and DELETE contact/<email>/groups/<groupId> is sent. A 204 makes onFinish
 * delete the relations outright. Both public fields must be set before use.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class RemoveContactFromGroupRequest extends ApiRequest implements RequestProvider {
  public String groupId = null;
  public String contactEmail = null;
  
  public RemoveContactFromGroupRequest() {
    super("DELETE",null, 0, false, null);
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
    case HttpStatus.SC_NO_CONTENT:
      status=0;
      break;
    case HttpStatus.SC_NOT_FOUND:
      status=9;
      break;
    default:
      status=1;
      break;
    }
  }

  @Override
  protected final String getUrl() {
    String apiUrl = getApiUrl();
    // Email and group id are put into the path without encoding.
    return apiUrl + "contact/" + contactEmail + "/groups/" + groupId;
  }

  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("contactEmail", contactEmail);
    data.put("groupId", groupId);
    
    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1023;

    return reqData;
  }
  
  @Override
  public final void onFinish() {
    if (status == 0) {
      BralaVoDbUtil.getInstance();
      BralaVoDbUtil.deleteContactGroupRelations(contactEmail, groupId);
    }
  }

  @Override
  protected final boolean shouldSend() {
    BralaVoDbUtil.getInstance();
    Contact chkdCnt = BralaVoDbUtil.getContactByEmail(contactEmail);
    
    // This is sent only when the contact is known to the server and not deleted locally. The group
    // must have a server id, exist locally and not be marked deleted. Any other case is skipped
    // with status -1.
    if (null != chkdCnt) {
      if (!chkdCnt.localCreated) {
        if (!chkdCnt.localDeleted) {
          // A group id with the local-id prefix is never sent, even when its group has since
          // received a server id.
          if (!groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
            BralaVoDbUtil.getInstance();
            ContactGroup chkdGrp = BralaVoDbUtil.getGroup(groupId);
            
            if (null != chkdGrp) {
              if (!chkdGrp.localDeleted) {
                return true;
              }
            }
          }
        }
      }
    }
    
    // Each failed check reaches this one exit, so every refusal gives status -1.
    status = -1;
    
    return false;
  }
  
  @Override
  public final void onBegin() {
    BralaVoDbUtil.getInstance();
    // The mark is set before sending, so on any non-204 reply the relations stay marked deleted
    // rather than removed.
    BralaVoDbUtil.markContactGroupRelationsDeleted(contactEmail, groupId);
  }
}
