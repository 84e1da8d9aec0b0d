/*
 * Represents a tag with optional sharing data and converts it between database rows, server JSON
 * and ContentValues. fromCursor reads the tag columns and lets TagShare read its own columns from
 * the same row. fromJson takes id, label and immutable, marks the tag as not deleted and copies
 * the server id into localId. Both write paths flatten share into an owner column and a user-list
 * column, storing empty strings when there is no share or no users.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;

/**
 * This class represents a tag item.
 * 
 */
public final class Tag implements DbEntity, Serializable {
	public String tagId;
	public String tagLabel;
	public boolean immutable;
	public boolean localDeleted;
	public String localId;
	
	public TagShare share;
	
	/**
	 * Gets a new Tag instance from the specified database cursor.
	 */
	public static Tag fromCursor(Cursor cursor) {
		Tag tag = new Tag();
		tag.tagId = CursorUtils.getString(cursor, "tagId");
		tag.tagLabel = CursorUtils.getString(cursor, "tagLabel");
		tag.immutable = CursorUtils.getBoolean(cursor, "tagImmutable");
		tag.localDeleted = CursorUtils.getBoolean(cursor, "tagLocalDeleted");
		tag.localId = CursorUtils.getString(cursor, "tagLocalId");
		
		tag.share = TagShare.fromCursor(cursor);
		return tag;
	}
	
	/**
	 * Gets a new Tag instance from the specified JSON object.
	 */
	public static Tag fromJson(org.b.d json) {
		Tag tag = new Tag();
		tag.tagId = JsonUtil.getString(json, "id");
		tag.tagLabel = JsonUtil.getString(json, "label");
		tag.immutable = JsonUtil.getBoolean(json, "immutable", false);
		tag.localDeleted = false;
		tag.localId = tag.tagId;
		
		// share is set only when this lookup returns non-null; otherwise it stays null, and the
		// write methods then store empty share columns.
		org.b.d shareJson = json.l("share");
		if (shareJson != null) {
			tag.share = TagShare.fromJson(shareJson);
		}
		return tag;
	}
	

	/**
	 * Double quotes in the key are doubled: a"b gives tagId = "a""b". A null key produces the text
	 * null inside the quotes.
	 */
	@Override
	public String toWhereClause(String key) {
		// escape double quotes so the key stays inside the quoted value
		return "tagId = \"" + (key == null ? null : key.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("tagId", this.tagId);
		values.put("tagLabel", this.tagLabel);
		values.put("tagImmutable", this.immutable ? 1 : 0);
		values.put("tagLocalDeleted", this.localDeleted ? 1 : 0);
		values.put("tagLocalId", this.localId);
		
		if (this.share != null) {
			values.put("tagShareOwnerId", this.share.ownerId);
			
			// A null or empty user list is stored as an empty string; otherwise the column holds
			// the string form of an org.b.b_2 built from the list.
			if (this.share.userList != null && this.share.userList.size() > 0) {
				values.put("tagShareUserList", new org.b.b_2(this.share.userList).toString());
			} else {
				values.put("tagShareUserList", "");
			}
		} else {
			values.put("tagShareOwnerId", "");
			values.put("tagShareUserList", "");
		}
		return values;
	}
	/**
	 * Matches toContentValues except that tagLocalId is left out, so an update keeps the row's
	 * existing local id.
	 */
	@Override
	public ContentValues toUpdateContentValues() {
		ContentValues values = new ContentValues();
		values.put("tagId", this.tagId);
		values.put("tagLabel", this.tagLabel);
		values.put("tagImmutable", this.immutable ? 1 : 0);
		values.put("tagLocalDeleted", this.localDeleted ? 1 : 0);
		
		if (this.share != null) {
			values.put("tagShareOwnerId", this.share.ownerId);
			
			if (this.share.userList != null && this.share.userList.size() > 0) {
				values.put("tagShareUserList", new org.b.b_2(this.share.userList).toString());
			} else {
				values.put("tagShareUserList", "");
			}
		} else {
			values.put("tagShareOwnerId", "");
			values.put("tagShareUserList", "");
		}
		return values;
	}

	@Override
	public String getTableName() {
		return "Tags";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(this.tagId);
	}

	@Override
	public String getKeyColumn() {
		return "tagId";
	}

	@Override
	public String getKey() {
		return this.tagId;
	}
	
}
