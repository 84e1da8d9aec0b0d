/*
 * Maps a post between server JSON, a Cursor and ContentValues for the post table, keyed by postId.
 * fromJson takes the document id from its caller rather than from the JSON, and it returns null
 * for null input.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;
import java.util.Date;

public final class Post implements DbEntity, Serializable {
	public String id;
	public String localId;
	public String docId;
	public String sessionId;
	public String authorId;
	public String body;
	public String syncKey;
	public long date;

	public static Post fromCursor(Cursor cursor) {
		Post post = new Post();
		post.id = CursorUtils.getString(cursor, "postId");
		post.localId = CursorUtils.getString(cursor, "postLocalId");
		post.docId = CursorUtils.getString(cursor, "postDocId");
		post.sessionId = CursorUtils.getString(cursor, "postSessionId");
		post.authorId = CursorUtils.getString(cursor, "postAuthorId");
		post.body = CursorUtils.getString(cursor, "postBody");
		post.syncKey = CursorUtils.getString(cursor, "postSyncKey");
		post.date = CursorUtils.getLong(cursor, "postDate");
		return post;
	}

	public static Post fromJson(org.b.d json, String docId) {
		Post post = null;
		if(json != null) {
			post = new Post();
			post.id = JsonUtil.getString(json, "id");
			// The server id also fills localId here and syncKey below, so all three start equal
			// for posts that come from the server.
			post.localId = post.id;
			post.docId = docId;
			post.sessionId = JsonUtil.getString(json, "sessionId");
			post.authorId = JsonUtil.getString(json, "authorId");
			// The JSON key text maps to body and to the postBody column.
			post.body = JsonUtil.getString(json, "text");
			post.syncKey = JsonUtil.getString(json, "id");
			Date date = JsonUtil.getDate(json, "date");
			// date stays 0 when JsonUtil.getDate returns null; otherwise it holds the epoch
			// milliseconds from Date.getTime.
			if(date != null)
				post.date = date.getTime();
		}
		return post;
	}

	/**
	 * For the key p"1 the clause is postId = "p""1".
	 */
	@Override
	public String toWhereClause(String key) {
		// quotes in the key are doubled so it stays a single SQL string literal
		return "postId = \"" + (key == null ? null : key.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("postId", id);
		values.put("postLocalId", localId);
		values.put("postDocId", docId);
		values.put("postSessionId", sessionId);
		values.put("postAuthorId", authorId);
		values.put("postBody", body);
		values.put("postSyncKey", syncKey);
		values.put("postDate", date);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		// Update values write all columns, including localId and syncKey.
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "post";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(id);
	}

	@Override
	public String getKeyColumn() {
		return "postId";
	}

	@Override
	public String getKey() {
		return id;
	}
}
