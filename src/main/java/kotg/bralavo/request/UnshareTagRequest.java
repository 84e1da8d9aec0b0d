/*
 * Stops sharing a tag with an account. onBegin removes the account id from the tag's share user
 * list and saves the tag, then DELETE tag/shared/<tagId>/<accountId> is sent. Codes 200, 201, 202
 * and 204 all give status 0, 404 gives 9, and any other code gives 1. On status 0, onFinish passes
 * accountId and tagId to deleteAssetTagRelations.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Tag;
import webservice.ApiRequest;

public final class UnshareTagRequest extends ApiRequest implements RequestProvider {
  public String tagId;
  public String accountId;
  
  public UnshareTagRequest(String inAccountId, String inTagId) {
    super("DELETE",null, 0, false, null);
    
    accountId = inAccountId;
    tagId = inTagId;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
      case HttpStatus.SC_NO_CONTENT:
      case HttpStatus.SC_CREATED:
      case HttpStatus.SC_ACCEPTED:
      case HttpStatus.SC_OK:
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
    // Both ids are put into the path without encoding or local-id lookup.
    return apiUrl + "tag/shared/" + tagId + "/" + accountId;
  }
  
  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("tagId", tagId);
    data.put("accountId", accountId);
    
    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1101;

    return reqData;
  }

  @Override
  public final void onFinish() {
    if (status == 0) {
      BralaVoDbUtil.getInstance();
      BralaVoDbUtil.deleteAssetTagRelations(accountId, tagId);
    }
  }
  
  @Override
  public final void onBegin() {
    BralaVoDbUtil.getInstance();
    // A missing tag is skipped; its share object must exist. Only accountIds is checked for null.
    Tag chkdTag = BralaVoDbUtil.getTagById(tagId);
    
    if (null != chkdTag && null != chkdTag.share.userList) {
      // The tag is saved only when the account was in the list, so an absent account causes no
      // write. remove(Object) drops only the first match, so a repeated account id leaves one
      // copy.
      if ((chkdTag.share.userList.size() > 0) && chkdTag.share.userList.contains(accountId)) {
        chkdTag.share.userList.remove(accountId);
        BralaVoDbUtil.getInstance();
        BralaVoDbUtil.saveTag(chkdTag);
      }
    }
  }
  
}
