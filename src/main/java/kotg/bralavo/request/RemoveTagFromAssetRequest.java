/*
 * Removes a tag from an asset. onBegin marks the asset-tag relations deleted, and shouldSend
 * decides whether the server must be told, dropping relations for tags the server never had.
 * getUrl builds DELETE asset/<documentId>/tags/<tagId>, swapping a local tag id for the server id.
 * A 204 lets onFinish delete the relations for assetId and the original tagId.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetTagsRelation;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Tag;
import webservice.ApiRequest;

public final class RemoveTagFromAssetRequest extends ApiRequest implements RequestProvider {
  public String assetId;
  public String documentId;
  public String tagId;
  
  public RemoveTagFromAssetRequest(Handler callback, int timeout, String inAssetId, String inDocId, String inTagId) {
    super("DELETE",callback, timeout, false, null);
    
    documentId = inDocId;
    assetId = inAssetId;
    tagId = inTagId;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String response) {
    switch(statusCode) {
      case HttpStatus.SC_NO_CONTENT:
        status = 0;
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
    String urlTagId = tagId;
    // Only the URL uses the server id. tagId itself keeps the local id, so the database calls and
    // getRequest still use it. If the tag row is gone, the local id goes into the URL.
    if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
      BralaVoDbUtil.getInstance();
      Tag tag = BralaVoDbUtil.getTagByLocalId(tagId);
      if (null != tag) {
        urlTagId = tag.id;
      }
    }
    // The path uses documentId, while the database calls use assetId.
    return apiUrl + "asset/" + documentId + "/tags/" + urlTagId;
  }
  
  @Override
  public final Request getRequest() {
    Request reqData = new Request();

    Map<String, Object> data = new HashMap<String, Object>();
    data.put("tagId", tagId);
    data.put("assetId", assetId);
    data.put("documentId", documentId);
    
    reqData.reqData = Request.serialize(data);
    BralaVoDbUtil.getInstance();
    reqData.reqId = BralaVoDbUtil.getLastRequestId() + 1;
    reqData.reqType = 1011;

    return reqData;
  }
  
  @Override
  public final void onFinish() {
    if (status == 0) {
      BralaVoDbUtil.getInstance();
      BralaVoDbUtil.deleteAssetTagRelations(assetId, tagId);
    }
  }
  
  @Override
  protected final boolean shouldSend() {
    boolean ret = false;
    
    BralaVoDbUtil.getInstance();
    // Nothing is sent, with status -1, when the asset has no local row.
    if (null != BralaVoDbUtil.getAssetById(assetId)) {
      BralaVoDbUtil.getInstance();
      List<AssetTagsRelation> atr = BralaVoDbUtil.getAssetTagRelations(assetId, tagId);
      
      // Sent only when the relation count is not 1, or the single relation is marked deleted. A
      // single live relation is skipped with status -1. A count of 0 never reaches get(0).
      if (atr.size() != 1 || atr.get(0).localDeleted) {
        if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
          BralaVoDbUtil.getInstance();
          Tag tag = BralaVoDbUtil.getTagByLocalId(tagId);
          
          if (null != tag) {
            // id still equal to the local id means the tag never got a server id, so there is
            // nothing to remove on the server.
            if (tag.id.equals(tagId)) {
              //tag가 아직 서버 cache에 저장되지 않은 경우?
              //그냥 무시하자
              status = -1;
              BralaVoDbUtil.getInstance();
              BralaVoDbUtil.deleteAssetTagRelations(assetId, tagId);
            }
            else {
              ret = true;
            }
          }
          else {
            status = -1;
            //assettag relation 도 삭제한다.
            BralaVoDbUtil.getInstance();
            BralaVoDbUtil.deleteAssetTagRelations(assetId, tagId);
          }
        }
        else {
          BralaVoDbUtil.getInstance();
          // A server tag id must also exist locally. If it does not, its relations are dropped
          // locally and nothing is sent.
          Tag incomeTag = BralaVoDbUtil.getTagById(tagId);
          
          if (null == incomeTag) {
            status = -1;
            //assettag relation 도 삭제한다.
            BralaVoDbUtil.getInstance();
            BralaVoDbUtil.deleteAssetTagRelations(assetId, tagId);
          }
          else {
            ret = true;
          }
        }
      }
      else {
        status = -1;
      }
    }
    else {
      status = -1;
    }
    
    return ret;
  }
  
  @Override
  public final void onBegin() {
    BralaVoDbUtil.getInstance();
    // Marks rather than deletes, so shouldSend can still find the relation and onFinish removes it
    // after a 204.
    BralaVoDbUtil.markAssetTagRelationsDeleted(assetId, tagId);
  }
}
