/*
 * Deletes a contact by marking it deleted locally in onBegin and then sending DELETE
 * contact/<encoded email>. Only a 204 sets status 0, and onFinish then removes the local row.
 * shouldSend skips contacts flagged localCreated with status -1.
 */
package kotg.bralavo.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class DeleteContactRequest extends ApiRequest implements RequestProvider {
  public String contactEmail;
  
  public DeleteContactRequest(String inContactEmail) {
    super("DELETE",null, 0, false, null);
    
    contactEmail = inContactEmail;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
      // Only 204 counts as success. A 200 gives status 1 and the contact stays marked.
      case HttpStatus.SC_NO_CONTENT:
        status = 0;
        break;
      case HttpStatus.SC_NOT_FOUND:
        status=9;
        break;
      default:
        status = 1;
        break;
    }
  }

  @Override
  protected final String getUrl() {
    String apiUrl = getApiUrl();
    // The email is URL-encoded the same way as in ContactUpdateRequest.
    return apiUrl + "contact/" + URLEncoder.encode(contactEmail);
  }

  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("contactEmail", contactEmail);

    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1025;

    return reqData;
  }

  @Override
  public final void onFinish() {
    if (status == 0) {
      BralaVoDbUtil.getInstance();
      // On 404 (status 9) or any other code the row stays marked deleted.
      BralaVoDbUtil.deleteContact(contactEmail);
    }
  }

  @Override
  protected final boolean shouldSend() {
    BralaVoDbUtil.getInstance();
    Contact cntct = BralaVoDbUtil.getContactByEmail(contactEmail);
    
    // a contact that was only created locally is not sent
    if (cntct != null && cntct.localCreated) {
      status = -1;
      return false;
    }
    
    // A contact with no local row at all is still sent.
    return true;
  }
  
  @Override
  public final void onBegin() {
    BralaVoDbUtil.getInstance();
    BralaVoDbUtil.markContactDeleted(contactEmail);
  }
}
