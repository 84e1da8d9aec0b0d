/*
 * Shares a document with a list of recipients by POSTing a JSON body with "recipient", "comment"
 * and "documentId". getRequest stores that same JSON as the Request data, and parseResponse reads
 * it back into the fields with the same keys. Before sending, shouldSend swaps a document's local
 * id for its server id and refuses to send while the document has no server id. Status is 0 on 200
 * or 202, 9 on 404, and 1 otherwise.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import webservice.ApiRequest;

import com.bralavo.config.AppSetting;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.JsonHelper;

public final class DocumentShareRequest extends ApiRequest implements RequestProvider
{
  public List<String> recipients;
  public String      comment;
  public String      documentId;
  
  public DocumentShareRequest(Handler handler, int timeout, String comment, String documentId, List<String> recipients)
  {
    super("POST", handler, timeout, false, null);
    
    this.comment     = comment;
    this.documentId  = documentId;
    
    // this server expects account ids instead of e-mail addresses
    if (AppSetting.isCkServer())
    {
      // When isCkServer() is true, each recipient e-mail with a matching contact is replaced in
      // place by that contact's account id. E-mails with no contact stay as they are, and the
      // caller's own list object is the one changed.
      for (String email : recipients)
      {
        Contact contact = BralaVoDbUtil.getInstance().getContactByEmail(email);
        if (contact != null)
        {
          recipients.set(recipients.indexOf(email), contact.accountId);
        }
      }
    }
    this.recipients = recipients;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String responseBody)
  {
    switch (statusCode)
    {
    case 200:
    case 202:
      status = 0;
      break;
      
    case 404:
      status = 9;
      break;
    
    default:
      status = 1;
    }
  }
  
  public final boolean parseResponse(Request req)
  {
    try
    {
      String s = new String(req.reqData);
      org.b.d json = new org.b.d(s);
      
      comment    = JsonHelper.optString(json, "comment");
      documentId = JsonHelper.optString(json, "documentId");
      
      // Recipients are replaced only when the stored JSON has a non-empty "recipient" array;
      // otherwise the field keeps its earlier list.
      if (json.h("recipient"))
      {
        org.b.b_2 recipientsJ = json.d("recipient");
        if ((recipientsJ != null) && (recipientsJ.a() > 0)) {
          recipients = new ArrayList<String>();
          for (int i = 0; i < recipientsJ.a(); i++) {
            recipients.add(recipientsJ.g(i));
          }
        }
      }
      // Returns true once the JSON parses, even if some keys are absent, and false only when an
      // exception is thrown.
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return false;
  }
  
  @Override
  protected final String getUrl()
  {
    return getApiUrl() + "share/document";
  }
  
  @Override
  protected final String getRequestBody()
  {
    org.b.d json = new org.b.d();
    try
    {
      org.b.b_2 recipientsJ = new org.b.b_2(recipients);
      
      json.a("recipient", recipientsJ);
      json.a("comment"   , (Object) comment);
      json.a("documentId", (Object) documentId);
    }
    catch (org.b.c_2 e)
    {
      e.printStackTrace();
    }
    return json.toString();
  }
  
  @Override
  public final Request getRequest()
  {
    Request req = new Request();
    // The stored data is exactly the body that getRequestBody would send, so parseResponse can
    // read it back with the same keys.
    req.reqData = getRequestBody().getBytes();
    req.reqId = BralaVoDbUtil.getInstance().getLastRequestId() + 1;
    req.reqType = 1029;
    
    return req;
  }
  
  @Override
  public final void onFinish() {}
  
  @Override
  protected final boolean shouldSend()
  {
    try
    {
      // if document is new document in offline, 
      // change localId to id when sending data to the server
      if (documentId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_"))
      {
        // A prefixed id is looked up by local id. The send is refused while the document is
        // missing or its id still carries the prefix; otherwise documentId becomes the server id.
        // Status is not set on either path.
        Document note = BralaVoDbUtil.getInstance().getDocumentByLocalId(documentId);
        if ((note == null) || (note.id.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")))
        {
          return false;
        }
        documentId = note.id;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any exception, such as a null documentId failing startsWith, also refuses the send.
      return false;
    }
    
    return true;
  }
}
