/*
 * Deletes a tag on the server with DELETE tag/<tagId> and, on a 204, deletes the local tag in
 * onFinish. tagId is a public field set after construction. Left null, the URL ends in "tag/null".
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

public final class DeleteTagRequest extends ApiRequest implements RequestProvider {
  public String tagId = null;
  
  public DeleteTagRequest() {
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
    return apiUrl + "tag/" + tagId;
  }

  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("tagId", tagId);

    reqData.reqData = Request.serialize(data);
    reqData.reqType = 1008;
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;

    return reqData;
  }

  @Override
  public final void onFinish() {
    if (status == 0) {
      BralaVoDbUtil.getInstance();
      // The local tag is kept on 404 (status 9) or any other code.
      BralaVoDbUtil.deleteTag(tagId);
    }
  }
}
