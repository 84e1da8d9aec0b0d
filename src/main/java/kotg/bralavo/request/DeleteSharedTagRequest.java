/*
 * Sends DELETE tag/shared/adminContent/<tagId> with the given timeout. It sets status from the
 * reply and changes nothing locally, because onFinish is empty.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class DeleteSharedTagRequest extends ApiRequest implements RequestProvider {
  public String tagId;
  
  public DeleteSharedTagRequest(int timeout, String inTagId) {
    super("DELETE",null, timeout, false, null);
    tagId = inTagId;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
      // 204, 201 and 202 count as success. A 200 does not and gives status 1.
      case HttpStatus.SC_NO_CONTENT:
      case HttpStatus.SC_CREATED:
      case HttpStatus.SC_ACCEPTED:
        status = 0;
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
    // tagId goes into the path as-is, with no local-id lookup.
    return apiUrl + "tag/shared/adminContent/" + tagId;
  }

  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("tagId", tagId);
    
    reqData.reqData = Request.serialize(data);
    // reqType is set before reqId here. The order has no effect on the result.
    reqData.reqType = 1104;
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;

    return reqData;
  }

  @Override
  public final void onFinish() {
  }
}
