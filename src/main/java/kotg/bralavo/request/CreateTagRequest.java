/*
 * Creates a tag locally with a prefixed local id, then POSTs its label to tag. onBegin saves the
 * tag with id and localId both set to the new id. A 201 body is parsed into tag4, and onFinish
 * stores it through saveTagWithId under that local id, logging both ids first.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.util.Logger;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Tag;
import kotg.bralavo.util.AppUtils;
import org.b.c_2;
import org.b.d;
import webservice.ApiRequest;

public final class CreateTagRequest extends ApiRequest implements RequestProvider {
  /**
   * Tag parsed from a 201 body; null for any other outcome or a parse failure, and onFinish then
   * saves nothing.
   */
  public Tag tag4;
  public String localTagId;
  public String tagLabel;
  
  public CreateTagRequest(String label) {
    super("POST", null, 0, false, null);
    
    tagLabel = label;
  }

  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
    case HttpStatus.SC_CREATED: 
      status = 0;

      try {
        d json = new d(response);
        tag4 = Tag.fromJson(json);
      }
      catch (c_2 ex) {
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
    return apiUrl + "tag";
  }

  @Override
  protected final String getRequestBody() {
    d json = new d();

    try {
      // The body is {"label": tagLabel}. A failure is swallowed and the object built so far is
      // sent.
      json.a("label", (Object) tagLabel);
    }
    catch (c_2 ex) {

    }

    return json.toString();
  }

  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("tagLabel", tagLabel);
    // localTagId is only set in onBegin, so it is null here unless onBegin ran first.
    data.put("localTagId", localTagId);
    
    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1007;

    return reqData;
  }

  @Override
  public final void onFinish() {
    if (status == 0) {
      if (null != tag4) {
    	  Logger.debug("localTagId : " + localTagId + ";rspId : " + tag4.id);
        tag4.localId = localTagId;
        BralaVoDbUtil.getInstance();
        BralaVoDbUtil.saveTagWithId(localTagId, tag4);
      }
    }
  }

  @Override
  public final void onBegin() {
    Tag tag = new Tag();
    tag.label = tagLabel;
    
    // id is set equal to localId. RemoveTagFromAssetRequest reads id equal to localId as a tag not
    // yet on the server.
    String locId = AppUtils.appendUuid("Tag_C101058E7EA21BBBF2A5AC893088E90B_");
    localTagId = locId;
    tag.localId = localTagId;
    tag.id = localTagId;
    tag.immutable = false;
    
    BralaVoDbUtil.getInstance();
    BralaVoDbUtil.saveTag(tag);
  }
}
