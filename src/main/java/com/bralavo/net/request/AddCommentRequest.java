/*
 * Posts a comment on an entity to the knowledge-center addComment endpoint and, on success, stores
 * the comment the server returns in the local database. The constructor captures the comment text,
 * entity id and type, reply target and topic, which getUrl and getRequestBody turn into the POST.
 * onResponse maps the HTTP code onto this.status and, on 200, fills the public comment field from
 * the response. onFinish saves that comment only when status is 0, so it relies on onResponse
 * having run first, and shouldSend lets every request through.
 */
package com.bralavo.net.request;

import android.os.Handler;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.CommentMessage;
import com.bralavo.util.JsonUtil;

import java.util.Date;

import org.apache.http.Header;
import webservice.ApiRequest;

public final class AddCommentRequest extends ApiRequest {

	public CommentMessage comment;
	private String commentBody;
	private String entityId;
	private String entityType;
	private String replyToId;
	private long topicId;

	public AddCommentRequest(Handler handler, String commentBody, String entityId, String entityType, String replyToId, long topicId) {

		super("POST", handler, 1035, true, null);
		this.commentBody = commentBody;
		this.entityId = entityId;
		this.entityType = entityType;
		this.replyToId = replyToId;
		this.topicId = topicId;
	}

	@Override
	protected String getUrl() {

		return getBaseUrl() + "/knowledgecenter/jiathis/addComment";
	}

	@Override
	protected String getRequestBody() {

		org.b.d json = new org.b.d();
		try {

			// The "_" entry carries the current time in milliseconds and is added before the
			// comment fields.
			json.b("_", new Date().getTime());
			json.a("comment", (Object) this.commentBody);
			json.a("entityId", (Object) this.entityId);
			json.a("entityType", (Object) this.entityType);
			json.a("replyTo", (Object) this.replyToId);
			// A topicId of 0 is sent as null rather than 0, e.g. 0 gives topicId null while 42
			// gives 42.
			json.a("topicId", topicId == 0L ? null : Long.valueOf(topicId));

		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String content) {

		switch (statusCode) {
		case 200:

			this.status = 0;

			try {
				org.b.d json = new org.b.d(content);

				comment = new CommentMessage();
				comment.entity = JsonUtil.getString(json, "entity");
				comment.entityType = JsonUtil.getString(json, "entityType");
				comment.comment = JsonUtil.getString(json, "comment");
				comment.topic = JsonUtil.getLong(json, "topic");
				comment.replyTo = JsonUtil.getLong(json, "replyTo");
				comment.likeCount = JsonUtil.getLong(json, "like");
				// Only the like count is read from the response; the likes array always starts
				// empty.
				comment.likes = new String[0];
				comment.account = JsonUtil.getString(json, "account");
				comment.tenant = JsonUtil.getString(json, "tenant");
				comment.displayName = JsonUtil.getString(json, "displayName");
				comment.messageId = JsonUtil.getLong(json, "id");
				comment.createdAt = JsonUtil.getDate(json, "createdAt").getTime();
				comment.updatedAt = JsonUtil.getDate(json, "updatedAt").getTime();
				comment.id = JsonUtil.getString(json, "_id");

			} catch (org.b.c_2 e) {
				// A parse failure replaces the status 0 set above with 10, so onFinish does not
				// save a half-filled comment.
				this.status = 10;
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
	protected boolean shouldSend() {

		// The base result is discarded.
		super.shouldSend();

		return true;
	}

	@Override
	public void onFinish() {

		if (this.status == 0) {
			AppDatabase.getInstance().saveComment(this.comment);

		}

	}
}
