/*
 * Creates a contact group locally first, then on the server with a POST of its name to
 * contact-group/. onBegin saves a group whose id and localId are both a new prefixed id and
 * records that id in groupLocalId. shouldSend allows sending only while that row exists, is not
 * marked deleted and still has id equal to the local id. A 201 body is parsed into group, and
 * onFinish stores it through saveContactGroupWithId keyed by the local id.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.AppUtils;
import org.b.c_2;
import org.b.d;
import webservice.ApiRequest;

public final class CreateGroupRequest extends ApiRequest implements RequestProvider {
  /**
   * Null until onBegin runs, so shouldSend, getRequest and onFinish all need onBegin to have run
   * first.
   */
  public String groupLocalId;
  public ContactGroup group;
  public String groupName;
  
  public CreateGroupRequest(String grpName) {
    super("POST", null, 0, false, null);
    groupName = grpName;
  }

  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
    // Only 201 counts as success; a 200 falls through to status 1.
    case HttpStatus.SC_CREATED: 
      status = 0;

      try {
        d json = new d(response);
        group = ContactGroup.fromJson(json);
      }
      catch (c_2 ex) {
        // A 201 with an unparseable body becomes status 10 and leaves group null, so onFinish
        // saves nothing.
        status = 10;
      }

      break;
    case HttpStatus.SC_NOT_FOUND:
      status = 9;
      break;
    default:
      status = 1;
      break;
    }
  }

  @Override
  protected final String getUrl() {
    String apiUrl = getApiUrl();
    return apiUrl + "contact-group/";
  }
  
  @Override
  protected final String getRequestBody() {
    d json = new d();

    try {
      // The body is {"name": groupName}. A failure to set it is swallowed and "{}" is sent.
      json.a("name", (Object) groupName);
    }
    catch (c_2 ex) {

    }

    return json.toString();
  }

  //데이터베이스에 저장하기 위한 자료이다.
  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("groupName", groupName);
    data.put("groupLocalId", groupLocalId);
    
    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1026;

    return reqData;
  }

  @Override
  public final void onFinish() {
    if (status == 0) {
      if (null != group) {
        // Copying the local id onto the server group lets later lookups by local id, such as
        // getGroupByLocalId in other requests, find the synced row.
        group.localId = groupLocalId;
        BralaVoDbUtil.getInstance();
        BralaVoDbUtil.saveContactGroupWithId(groupLocalId, group);
      }
    }
  }

  @Override
  protected final boolean shouldSend() {
    BralaVoDbUtil.getInstance();
    ContactGroup grp = BralaVoDbUtil.getGroupByLocalId(groupLocalId);
    
    if (null != grp) {
      if (grp.localDeleted) {
        status = -1;
        return false;
      }
      
      // Once the id differs from the local id the group is already on the server. Sending is
      // refused without changing status.
      if (!grp.id.equals(groupLocalId)) {
        return false;
      }
    }
    else {
      status = -1;
      return false;
    }
    
    return true;
  }
  
  @Override
  public final void onBegin() {
    ContactGroup newGroup = new ContactGroup();
    newGroup.name = groupName;
    
    // The new id is the local-id prefix with a UUID added by AppUtils.appendUuid. Other requests
    // test for this prefix to spot groups created offline.
    String localId = AppUtils.appendUuid("Group_03937134CEDAB9078BE39A77EE3A48A0_");
    groupLocalId = localId;
    
    newGroup.localId = localId;
    newGroup.id = localId;
    newGroup.localDeleted = false;
    
    BralaVoDbUtil.getInstance();
    BralaVoDbUtil.saveContactGroup(newGroup);
  }
}
