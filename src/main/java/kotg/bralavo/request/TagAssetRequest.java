/*
 * Attaches a tag to an asset with a PUT to asset/{documentId}/tags/{tagId}. onBegin saves the
 * relation locally with true as the last create argument. shouldSend decides whether the server
 * call is still needed and can swap a local tag id for its server id. A 204 reply sets status 0,
 * after which onFinish saves the relation again with false as that argument. getRequest persists
 * tagId, assetId and documentId with request type 1010.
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

/**
 * 添加标签
 * 
 */
public final class TagAssetRequest extends ApiRequest implements RequestProvider {
	public String assetId;
	public String documentId;
	public String tagId;

	public TagAssetRequest(Handler handler, int responseKey, String resId, String docId, String tagId) {
		super("PUT", handler, responseKey, false, null);
		this.tagId = tagId;
		assetId = resId;
		documentId = docId;
	}

	protected void onResponse(int rspStatus, Header[] headers, String responseBody) {

		switch (rspStatus) {
		// Only 204 counts as success here; a 200 reply would fall through to status 1.
		case HttpStatus.SC_NO_CONTENT:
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

	public Request getRequest() {
		Request pendingReq = new Request();
		Map map = new HashMap();
		map.put("tagId", tagId);
		map.put("assetId", assetId);
		map.put("documentId", documentId);
		pendingReq.reqData = Request.serialize(map);
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		pendingReq.reqId = db.getLastRequestId() + 1;
		pendingReq.reqType = 1010;

		return pendingReq;
	}

	protected String getUrl() {
		return getApiUrl() + "asset/" + documentId + "/tags/" + tagId;
	}

	public void onFinish() {

		if (status == 0) {
			AssetTagsRelation assetTagsRel = AssetTagsRelation.create(tagId, assetId, documentId, false);
			BralaVoDbUtil db = BralaVoDbUtil.getInstance();
			db.saveAssetTagRelation(assetTagsRel);
		}
	}

	protected boolean shouldSend() {
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		boolean canSend = false;
		// If the asset no longer exists locally there is nothing to tag, so the request ends with
		// status -1.
		if (db.getAssetById(assetId) == null) {
			status = -1;
			canSend = false;
			return canSend;
		}
		List<AssetTagsRelation> relList = db.getAssetTagRelations(assetId, tagId);
		// Exactly one relation that is not localRelation means the server already has this link,
		// so nothing is sent.
		if (relList.size() == 1 && !relList.get(0).localRelation) {
			status = -1;
			canSend = false;
			return canSend;
		}
		// For a locally created tag id, the tag is resolved through getTagByLocalId. If the id is
		// unchanged, sending is held back; if it differs, the server id replaces tagId, which
		// getUrl then uses. If no tag is found, the relation is removed and status becomes -1.
		if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
			db = BralaVoDbUtil.getInstance();
			Tag tag = db.getTagByLocalId(tagId);
			if (tag != null) {
				if (tag.id.equals(tagId)) {
					return false;
				} else {
					tagId = tag.id;
					return true;
				}
			} else {
				status = -1;
				db = BralaVoDbUtil.getInstance();
				db.deleteAssetTagRelations(assetId, tagId);
				return false;
			}
		} else {
			db = BralaVoDbUtil.getInstance();
			// A server tag id with no local row means the tag is gone, so the relation is removed
			// and the request ends with -1.
			if (db.getTagById(tagId) == null) {
				status = -1;
				db = BralaVoDbUtil.getInstance();
				db.deleteAssetTagRelations(assetId, tagId);
				return false;
			}
		}
		return true;
	}

	public void onBegin() {
		AssetTagsRelation assetTagsRel = AssetTagsRelation.create(tagId, assetId, documentId, true);
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		db.saveAssetTagRelation(assetTagsRel);
	}
}
