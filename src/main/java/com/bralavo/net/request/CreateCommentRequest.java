/*
 * Posts a comment body to a session's comment endpoint while keeping a local Post copy that is
 * later linked to the server's id. onBegin saves a Post under a freshly generated name and records
 * it in postLocalId. getUrl and getRequestBody send commentBody to comment/ followed by sessionId,
 * and onResponse takes the server id on 200. onFinish, on status 0, starts a comment sync and
 * moves the server id onto the local post. getRequest packs the four public fields into a Request
 * record.
 */
package com.bralavo.net.request;

import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Post;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.util.AppUtils;
import com.bralavo.util.JsonUtil;

import java.util.HashMap;

import org.apache.http.Header;
import webservice.ApiRequest;

public final class CreateCommentRequest extends ApiRequest implements RequestProvider {

	public String postLocalId;
	public String commentId;
	public String sessionId;
	public String commentBody = null;
	public String documentId;

	public CreateCommentRequest() {
		// With no constructor arguments, sessionId, documentId and commentBody stay null until the
		// public fields are assigned.
		super("POST", null, 0, false, null);

		this.sessionId = null;
		this.documentId = null;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String content) {

		switch (statusCode) {
		case 200:

			this.status = 0;

			try {
				org.b.d json = new org.b.d(content);
				// If parsing fails only a trace is printed, status stays 0 and commentId stays
				// null, which onFinish checks before updating the post.
				this.commentId = JsonUtil.getString(json, "id");

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 404:
			this.status = 2;
			break;

		default:
			this.status = 1;
			break;
		}

	}

	@Override
	protected String getUrl() {

		return getApiUrl() + "comment/" + sessionId;
	}

	@Override
	public Request getRequest() {

		Request req = new Request();

		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("sessionId", sessionId);
		hash.put("commentBody", commentBody);
		hash.put("postLocalId", postLocalId);
		hash.put("documentId", documentId);
		req.data = Request.serialize(hash);

		// The new id is one past the last stored request id, e.g. a last id of 41 gives 42.
		req.id = AppDatabase.getInstance().getLastRequestId() + 1;
		req.type = 1035;

		return req;
	}

	@Override
	protected String getRequestBody() {
		org.b.d json = new org.b.d();
		try {

			json.a("body", (Object) this.commentBody);
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	@Override
	public void onBegin() {

		Post post = new Post();
		// localId and id start out as the same generated name, so onFinish can still find the post
		// by postLocalId after id is replaced.
		this.postLocalId = post.localId = post.id = AppUtils.uniqueName("Comment_0BE8406951CDFDA82F00F79328CF4EFC_");
		post.body = commentBody;
		post.authorId = AppSetting.getAccountId();
		post.date = System.currentTimeMillis();
		post.docId = this.documentId;
		post.sessionId = this.sessionId;
		// The post takes the latest post sync key recorded for this session.
		post.syncKey = AppDatabase.getInstance().getLatestPostSyncKey(sessionId);

		AppDatabase.getInstance().savePost(post);
	}

	@Override
	public void onFinish() {

		if (this.status == 0) {

			// 评论也是直接同步一次。
			CommentSyncRequest commentSyncRequest = new CommentSyncRequest(this.handler, sessionId, "", documentId, 1000);
			commentSyncRequest.execute();

			Post post = AppDatabase.getInstance().getPostByLocalId(this.postLocalId);
			if (post != null && commentId != null) {
				// Only id changes; localId keeps the generated name.
				post.id = commentId;

				AppDatabase.getInstance().updatePost(post);
			}
		}
	}
}
