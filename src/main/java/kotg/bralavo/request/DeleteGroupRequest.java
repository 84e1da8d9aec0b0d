/*
 * Deletes a contact group. onBegin marks it deleted locally, and shouldSend decides whether a
 * DELETE to contact-group/<id> is needed, swapping a synced local id for its server id. A 204 lets
 * onFinish delete the local group. null, default_group, unknown groups and groups that never
 * reached the server are not sent and get status -1.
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
import webservice.ApiRequest;

public final class DeleteGroupRequest extends ApiRequest implements RequestProvider {
  public String groupId;
  
  public DeleteGroupRequest(String gId) {
    super("DELETE",null, 0, false, null);
    
    groupId = gId;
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
    // groupId is used as-is in the path, so the local-to-server swap in shouldSend must happen
    // before the URL is built.
    return apiUrl + "contact-group/" + groupId;
  }

  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("groupId", groupId);

    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1027;

    return reqData;
  }

  @Override
  public final void onFinish() {
    if (status == 0) {
      BralaVoDbUtil.getInstance();
      BralaVoDbUtil.deleteContactGroup(groupId);
    }
  }
  
  @Override
  protected final boolean shouldSend() {
    boolean ret = false;
    
    if (null == groupId) {
      status = -1;
    }
    
    else if (groupId.equals("default_group")) {
      status = -1;
    }
    
    else if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
      BralaVoDbUtil.getInstance();
      ContactGroup group = BralaVoDbUtil.getGroupByLocalId(groupId);
      
      if (null != group) {
        if (group.id.equals(groupId)) {
          //새 group이 아직 서버 cache에 저장되지 않은 경우를 말한다.
          BralaVoDbUtil.getInstance();
          // Removes the group locally and sends nothing.
          BralaVoDbUtil.deleteContactGroup(groupId);
          status = -1;
        }
        else {
          // The field is overwritten with the server id, so the URL, getRequest and onFinish all
          // use the server id from here on, e.g. a local id whose group has id 55 becomes "55".
          groupId = group.id;
          ret = true;
        }
      }
      else {
        status = -1;
      }
    }
    else {
      BralaVoDbUtil.getInstance();
      ContactGroup group = BralaVoDbUtil.getGroup(groupId);
      
      if (null != group) {
        ret = true;
      }
      else {
        status = -1;
      }
    }
    
    return ret;
  }
  
  @Override
  public final void onBegin() {
    BralaVoDbUtil.getInstance();
    // Marks the group by the id it was built with, before any rewrite in shouldSend.
    BralaVoDbUtil.markContactGroupDeleted(groupId);
  }
}
