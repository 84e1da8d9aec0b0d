/*
 * Deletes tags on the server through a POST request, resolving locally created tag ids first.
 * onBegin marks every listed tag that exists in the database as localDeleted inside one
 * transaction. shouldSend removes tags that never got a server id directly from the database and
 * replaces tagIds with the server ids that still need sending; getRequestBody posts that list.
 * onResponse gathers the ids whose result entry reports 200, and onFinish deletes those rows
 * through deleteTags. getRequest persists tagIds with request type 1012.
 */
package kotg.bralavo.request;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.util.Logger;

import kotg.bralavo.database.LocalDatabaseHelper;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Tag;

import webservice.ApiRequest;

/**
 * 标签删除请求
 * 
 * 
 */
public final class DeleteTagsRequest extends ApiRequest implements RequestProvider {
	public List<String> tagIds;
	/**
	 * Set only on a 200 reply; onFinish passes it to deleteTags when status is 0.
	 */
	public List<String> succeededTagIds;

	public DeleteTagsRequest(List<String> deleteTags) {
		super("POST", null, 0, false, null);
		tagIds = deleteTags;
	}

	protected void onResponse(int rspStatus, Header[] headers, String responseBody) {

		switch (rspStatus) {
		case HttpStatus.SC_OK:
			status = 0;
			try {
				org.b.d rsp = new org.b.d(responseBody);
				org.b.d resultJSON = rsp.l("result");
				succeededTagIds = new ArrayList<String>();

				for (String tagId : tagIds) {
					org.b.d entry = resultJSON.l(tagId);
					// An id counts only if its entry exists and its status equals 200. For
					// example, ids A and B where only A is answered with 200 leave succeededTagIds
					// as [A].
					if (entry != null && entry.a("status", 0) == HttpStatus.SC_OK) {
						succeededTagIds.add(tagId);
					}
				}
			} catch (org.b.c_2 e) {
				e.printStackTrace();
			}
			break;
		// A 404 becomes status 9; every other non-200 code becomes 1.
		case HttpStatus.SC_NOT_FOUND:
			status = 9;
			break;
		default:
			status = 1;
			break;
		}

	}

	protected String getUrl() {
		return getApiUrl() + "batch/deleted/tag";
	}

	protected String getRequestBody() {
		// Sends tagIds as it stands; after shouldSend it holds only server ids.
		org.b.b_2 array = new org.b.b_2(tagIds);
		return array.toString();
	}

	public Request getRequest() {
		Request pendingReq = new Request();
		Map map = new HashMap();
		map.put("tagIds", tagIds);

		pendingReq.reqData = Request.serialize(map);
		pendingReq.reqType = 1012;
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		pendingReq.reqId = db.getLastRequestId() + 1;
		return pendingReq;
	}

	public void onFinish() {
		if (status == 0) {
			// 批量删除标签数据
			BralaVoDbUtil db = BralaVoDbUtil.getInstance();
			db.deleteTags(succeededTagIds);
		}
	}

	protected boolean shouldSend() {
		List<String> unPostTagIdList = new ArrayList<String>();
		for (String tagId : tagIds) {
			// Ids with this fixed prefix were created locally, so the tag is looked up by that
			// local id to see whether it has since received a server id. When no row matches, the
			// id is dropped without being sent.
			if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
				// 如果标签是本地标签
				BralaVoDbUtil db = BralaVoDbUtil.getInstance();
				Tag tag = db.getTagByLocalId(tagId);
				if (tag != null) {
					// If tag.id still equals the local id, the server never had this tag: deleting
					// the row locally is enough and nothing is sent for it. Otherwise its server
					// id is queued instead.
					if (tag.id.equals(tagId)) {
						// 还是本地Id
						db = BralaVoDbUtil.getInstance();
						db.deleteTag(tagId);
					} else {
						// 不在是本地ID
						unPostTagIdList.add(tag.id);
					}

				}

			} else
				// 如果不是本地
				unPostTagIdList.add(tagId);
		}

		// Status -1 when no tag needs the server. Otherwise tagIds becomes this list of server
		// ids, which is what is sent.
		if (unPostTagIdList.size() == 0) {
			status = -1;
			return false;
		}

		tagIds = unPostTagIdList;
		return true;
	}

	public void onBegin() {
		BralaVoDbUtil db = BralaVoDbUtil.getInstance();
		List<String> tList = tagIds;
		long timeStart = System.currentTimeMillis();
		try {
			// Lookups and updates share one transaction; ids that getTagById cannot find are
			// skipped. Each found row is rewritten in full from toContentValues with localDeleted
			// set.
			LocalDatabaseHelper.database.beginTransaction();
			
			if (tList != null) {
				Iterator<String> iterator = tList.iterator();
				while (iterator.hasNext()) {
					String id = iterator.next();

					String[] WhereArgs = new String[] { id };
					Tag tag = db.getTagById(id);
					if (tag != null) {
						tag.localDeleted = true;
						ContentValues cValues = tag.toContentValues();
						LocalDatabaseHelper.database.update("Tags", cValues, "tagId = ?", WhereArgs);
					}

				}
			}
			LocalDatabaseHelper.database.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			LocalDatabaseHelper.database.endTransaction();
			long timeUsed = System.currentTimeMillis() - timeStart;
			Logger.log("marTagsLocalDelete : " + tList.size(), "Time : " + timeUsed);
		}
	}
}
