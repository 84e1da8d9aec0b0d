/*
 * Maps a comment message between a database row, an org.b.d value and ContentValues, and
 * implements DbEntity for the "commentMessage" table. It carries two ids: the string id, read from
 * "_id" and used as the key, and the numeric messageId, read from "id". likes is kept as a string
 * array and stored as one '|'-joined column that fromCursor splits back.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;
import java.util.Date;

public final class CommentMessage implements DbEntity, Serializable {
	
	public String id;
	public String account;
	public String comment;
	public String displayName; 
	public String entity;
	public String entityType; 
	public long messageId; 
	public long likeCount; 
	/**
	 * Null when the source had no likes.
	 */
	public String likes[];
	public long replyTo; 
	public String tenant; 
	public long topic; 
	public long createdAt; 
	public long updatedAt; 
	
	public static CommentMessage fromCursor(Cursor cursor) {
		CommentMessage cmmt = new CommentMessage();
		cmmt.id = CursorUtils.getString(cursor, "commentMessage__id");
		cmmt.account = CursorUtils.getString(cursor, "commentMessageAccount");
		cmmt.comment = CursorUtils.getString(cursor, "commentMessageComment");
		cmmt.displayName = CursorUtils.getString(cursor, "commentMessageDisplayName"); 
		cmmt.entity = CursorUtils.getString(cursor, "commentMessageEntity");
		cmmt.entityType = CursorUtils.getString(cursor, "commentMessageEntityType"); 
		cmmt.messageId = CursorUtils.getLong(cursor, "commentMessageId"); 
		cmmt.likeCount = CursorUtils.getLong(cursor, "commentMessageLike"); 
		
		// e.g. the stored "u1|u2|" splits to [u1, u2], because split drops the trailing empty
		// piece; a null column leaves likes null.
		String likes = CursorUtils.getString(cursor, "commentMessageLikes");
		if (likes != null) {
			cmmt.likes = likes.split("\\|");
		}
		cmmt.replyTo = CursorUtils.getLong(cursor, "commentMessageReplyTo"); 
		cmmt.tenant = CursorUtils.getString(cursor, "commentMessageTenant"); 
		cmmt.topic = CursorUtils.getLong(cursor, "commentMessageTopic"); 
		cmmt.createdAt =CursorUtils.getLong(cursor, "commentMessageCreatedAt"); 
		cmmt.updatedAt = CursorUtils.getLong(cursor, "commentMessageUpdatedAt"); 
		return cmmt;
	}
	
	public static CommentMessage fromJson(org.b.d json) {
		if (json == null) {
			return null;
		}
		CommentMessage cmmt = new CommentMessage();
		cmmt.id = JsonUtil.getString(json, "_id");
		cmmt.account = JsonUtil.getString(json, "account");
		cmmt.comment = JsonUtil.getString(json, "comment");
		cmmt.displayName = JsonUtil.getString(json, "displayName"); 
		cmmt.entity = JsonUtil.getString(json, "entity");
		cmmt.entityType = JsonUtil.getString(json, "entityType"); 
		cmmt.messageId = JsonUtil.getLong(json, "id"); 
		cmmt.likeCount = JsonUtil.getLong(json, "like");
		
		// "likes" is the array of entries; "like" above is the count.
		org.b.b_2 likes = JsonUtil.getArray(json, "likes");
		// An empty array gives an empty likes array; a missing one leaves likes null.
		if (likes != null) {
			cmmt.likes = new String[likes.a()];
			// If reading fails midway, the remaining slots stay null and the rest of the message
			// is still filled.
			try {
				for (int i=0; i < likes.a(); i++) {
					cmmt.likes[i] = likes.g(i);
				} 
			} catch (org.b.c_2 e) {
				e.printStackTrace();
			}
		}
		
		cmmt.replyTo = JsonUtil.getLong(json, "replyTo");
		cmmt.tenant = JsonUtil.getString(json, "tenant"); 
		cmmt.topic = JsonUtil.getLong(json, "topic");
		
		// A missing date leaves the time at 0.
		Date date = JsonUtil.getDateOrNull(json, "createdAt");
		if (date != null) {
			cmmt.createdAt = date.getTime();
		}
		
		date = JsonUtil.getDateOrNull(json, "updatedAt");
		if (date != null) {
			cmmt.updatedAt = date.getTime();
		}
		
		return cmmt;
	}

	@Override
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("commentMessage__Id", id);
		values.put("commentMessageAccount", account);
		values.put("commentMessageComment", comment);
		values.put("commentMessageDisplayName", displayName);
		values.put("commentMessageEntity", entity);
		values.put("commentMessageEntityType", entityType);
		values.put("commentMessageId", messageId);
		values.put("commentMessageLike", likeCount);
		
		// E.g. [u1, u2] is stored as "u1|u2|". Values must not contain '|', or they split apart
		// when read back. A null array omits the column, so an update keeps the old
		// value; an empty array stores null.
		if (likes != null && likes.length != 0) {
			StringBuilder builder = new StringBuilder();
			for (String val : likes) {
				builder.append(val).append("|");
			}
			values.put("commentMessageLikes", builder.toString());
		} else if (likes != null) {
			values.putNull("commentMessageLikes");
		}
		values.put("commentMessageReplyTo", replyTo);
		values.put("commentMessageTenant", tenant);
		values.put("commentMessageTopic", topic);
		values.put("commentMessageCreatedAt", createdAt);
		values.put("commentMessageUpdatedAt", updatedAt);

		return values;
	}

	@Override
	public final String toWhereClause(String key) {
		// always matches this message's own id; quotes inside it are doubled
		return "commentMessage__Id = \"" + String.valueOf(id).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Same values as an insert; a null likes array leaves that column out, so the stored likes
	 * survive the update.
	 */
	@Override
	public final ContentValues toUpdateContentValues() {
		return this.toContentValues();
	}

	@Override
	public final String getTableName() {
		return "commentMessage";
	}

	@Override
	public final String getWhereClause() {
		// e.g. id c"7 gives commentMessage__Id = "c""7".
		return toWhereClause(this.id);
	}

	@Override
	public final String getKeyColumn() {
		return "commentMessage__id";
	}

	@Override
	public final String getKey() {
		return this.id;
	}

}
