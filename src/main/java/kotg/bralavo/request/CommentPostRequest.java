/*
 * Posts a comment on a document within a session and keeps a local Post in step with it. onBegin
 * first saves the comment as a Post under a fresh prefixed local id. The POST then sends only the
 * comment text to the session's comment URL. On success the server's "id" replaces the Post's id,
 * found through that local id, and the session's comments are fetched again. getRequest serializes
 * the session, text, local id and document id into a Request record.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import webservice.ApiRequest;

import com.bralavo.config.AppSetting;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Post;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.JsonHelper;

public final class CommentPostRequest extends ApiRequest implements RequestProvider
{
  public String documentId;
  public String sessionId;
  public String commentBody;
  public String postLocalId;
  public String commentId;
  
  public CommentPostRequest(Handler handler, int timeout, String commentBody, String sessionId, String documentId)
  {
    super("POST", handler, timeout, false, null);
    
    this.commentBody = commentBody;
    this.sessionId   = sessionId;
    this.documentId  = documentId;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String responseBody)
  {
    switch (statusCode)
    {
    case 200:
      status = 0;
      try
      {
        org.b.d json = new org.b.d(responseBody);
        // A body without a usable "id" leaves commentId null, which onFinish treats as nothing to
        // update; status stays 0 even if parsing throws.
        commentId = JsonHelper.optString(json, "id");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      break;
      
    case 404:
      status = 9;
      break;
    
    default:
      status = 1;
    }
  }
  
  @Override
  protected final String getUrl()
  {
    return getApiUrl() + "comment/" + sessionId;
  }
  
  @Override
  protected final String getRequestBody()
  {
    org.b.d json = new org.b.d();
    try
    {
      json.a("body", (Object) commentBody);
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
    Request request = new Request();
    Map<String, String> datas = new HashMap<String, String>();
    datas.put("sessionId", sessionId);
    datas.put("commentBody", commentBody);
    datas.put("postLocalId", postLocalId);
    datas.put("documentId", documentId);
    
    request.reqData = Request.serialize(datas);
    // The id is one past the last request id stored in the database when this is called.
    request.reqId = BralaVoDbUtil.getInstance().getLastRequestId() + 1;
    request.reqType = 1035;
    return request;
  }
  
  @Override
  public final void onFinish()
  {
    if (status == 0)
    {
      // get comment list
      new CommentsRequest(handler, sessionId, "", documentId, 1000).execute();

      // update Post(Comment)'s id;
      Post p = BralaVoDbUtil.getInstance().getPostByLocalId(postLocalId);
      // The id is replaced only when both the local post and a server id exist; otherwise the post
      // keeps the local id set in onBegin.
      if (p != null && commentId != null)
      {
        p.id = commentId;
        BralaVoDbUtil.getInstance().updatePost(p);
      }
    }
  }
  
  @Override
  public final void onBegin()
  {
    // saving a comment into Post Database
    Post p = new Post();
    String key = "Comment_0BE8406951CDFDA82F00F79328CF4EFC_";
    // postLocalId is set here before sending, because getRequest serializes it and onFinish finds
    // the post by it.
    postLocalId = AppUtils.appendUuid(key);
    p.localId = postLocalId;
    // Until the server replies, the post's id equals its local id.
    p.id = postLocalId;
    p.body = commentBody;
    p.authorId = AppSetting.getAccountId();
    p.date = System.currentTimeMillis();
    p.docId = documentId;
    p.sessionId = sessionId;
    // The post takes the session's latest post sync key at the moment it is saved.
    p.syncKey = BralaVoDbUtil.getInstance().getLatestPostSyncKey(sessionId);
    BralaVoDbUtil.getInstance().savePost(p);
  }
}
