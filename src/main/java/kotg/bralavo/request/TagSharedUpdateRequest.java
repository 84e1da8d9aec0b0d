/*
 * Shares a tag owned by the current account with a PUT to the tag-sharing URL. The body holds the
 * owner id, the tag id, the adminContent flag and, when adminContent is false, the user list.
 * shouldSend first maps an offline tag's local id to its server id and refuses the send while the
 * tag is unknown or still has only its local key. The "result" array of a 200 or 201 reply becomes
 * results, which onFinish merges into the tag's stored share list. getRequest stores the same
 * body, and parseResponse reads it back through the shared key constants.
 */
package kotg.bralavo.request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

import webservice.ApiRequest;

import com.bralavo.config.AppSetting;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Tag;
import kotg.bralavo.model.TagShare;
import kotg.bralavo.util.JsonHelper;

public final class TagSharedUpdateRequest extends ApiRequest implements RequestProvider
{
  public String ownerId;
  /**
   * These key constants are used by both getRequestBody and parseResponse, so the stored body is
   * read back with the same names it was written with.
   */
  private final String ownerIdKey = "ownerId";
  public String ownerTagId;
  private final String ownerTagIdKey = "ownerTagId";
  public boolean adminContent;
  private final String adminContentKey = "adminContent";
  public List<String> userList;
  private final String userListKey = "userList";
  public List<String> results;
  
  public TagSharedUpdateRequest(String ownerTagId, List<String> userList, boolean adminContent)
  {
    super("PUT", null, 0, false, null);
    
    // The owner is the account returned by AppSetting at the time the request is built.
    this.ownerId = AppSetting.getAccountId();
    this.ownerTagId = ownerTagId;
    this.userList = userList;
    this.adminContent = adminContent;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String responseBody)
  {
    switch (statusCode)
    {
    case 201:
    case 200:
      status = 0;
      try
      {
        org.b.d json = new org.b.d(responseBody);
        org.b.b_2 resultArray = json.d("result");
        if ((resultArray != null) && (resultArray.a() > 0)) {
          // results stays null for a missing or empty array, and onFinish then leaves the tag
          // untouched.
          results = JsonHelper.toList(resultArray);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        status = 10;
      }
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
    String s = new String(req.reqData);
    try
    {
      org.b.d json = new org.b.d(s);
      ownerId       = JsonHelper.optString(json, ownerIdKey);
      ownerTagId    = JsonHelper.optString(json, ownerTagIdKey);
      adminContent  = JsonHelper.optBoolean(json, adminContentKey);
      
      // userList is reset to null and refilled only from a non-empty "userList" array; if the JSON
      // fails to parse, no field is changed.
      userList = null;
      if (json.h(userListKey))
      {
        org.b.b_2 recipientsJ = json.d(userListKey);
        if ((recipientsJ != null) && (recipientsJ.a() > 0))
        {
          userList = new ArrayList<String>();
          for (int i = 0; i < recipientsJ.a(); i++)
            userList.add(recipientsJ.g(i));
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
  
  @Override
  protected final String getUrl()
  {
    return getApiUrl() + "tag/shared";
  }
  
  @Override
  protected final String getRequestBody()
  {
    org.b.d json = new org.b.d();
    try
    {
      json.a(ownerIdKey, (Object) ownerId);
      json.a(ownerTagIdKey, (Object) ownerTagId);
      json.b(adminContentKey, adminContent);
      // When adminContent is true or the list is null, no "userList" key is written, so
      // parseResponse later yields a null userList.
      if ((!adminContent) && (userList != null))
        json.a(userListKey, new org.b.b_2(userList));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return json.toString();
  }
  
  @Override
  public final Request getRequest()
  {
    Request req = new Request();
    req.reqData = getRequestBody().getBytes();
    req.reqType = 1100;
    req.reqId = BralaVoDbUtil.getInstance().getLastRequestId() + 1;
    
    return req;
  }
  
  @Override
  public final void onBegin() {}
  
  @Override
  public final void onFinish()
  {
    if ((status == 0) && (results != null) && (results.size() != 0))
    {
      Tag t = BralaVoDbUtil.getInstance().getTagById(ownerTagId);
      if (t != null)
      {
        // A tag with no share gets a new one with an empty list before the merge.
        if (t.share == null)
        {
          t.share = new TagShare();
          t.share.userList = new ArrayList<String>();
        }
        List<String> orgUserList = t.share.userList;
        if (orgUserList == null)
          orgUserList = new ArrayList<String>();
        // merge the shared users without duplicates
        HashSet<String> userSet = new HashSet<String>();
        // The set drops duplicates: stored [a,b] and results [b,c] leave a, b and c, in HashSet
        // order rather than their original order. The list object is then cleared and refilled in
        // place.
        userSet.addAll(orgUserList);
        userSet.addAll(results);
        orgUserList.clear();
        orgUserList.addAll(userSet);
        t.share.userList = orgUserList;
        
        BralaVoDbUtil.getInstance().saveTag(t);
      }
    }
  }
  
  @Override
  protected final boolean shouldSend()
  {
    // A prefixed tag id is looked up by local id. The status is -1 if no tag exists and -2 while
    // its id still equals the local key; otherwise ownerTagId becomes the server id and the send
    // goes ahead.
    if (ownerTagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_"))
    {
      // when offline, tag's id will have local key style
      Tag tag = BralaVoDbUtil.getInstance().getTagByLocalId(ownerTagId);
      if (tag != null)
      {
        if (tag.id.equals(ownerTagId))
          status = -2;
        else {
          ownerTagId = tag.id;
          return true;
        }
      }
      else {
        status = -1;
      }
    }
    else if (BralaVoDbUtil.getInstance().getTagById(ownerTagId) == null)
    {
      status = -1;
    }
    else {
      return true;
    }
    return false;
  }
}
