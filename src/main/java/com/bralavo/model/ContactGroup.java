/*
 * Maps a contact group between server JSON, a Cursor and ContentValues for the ContactGroup table,
 * keyed by groupId. fromJson returns null for null input, and otherwise builds a group that is not
 * locally deleted. toUpdateContentValues drops the local id, so update values leave that column
 * out.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;

public final class ContactGroup implements DbEntity, Serializable {
	public String name;
	public String groupId;
	public String localId;
	public boolean localDeleted;

	public static ContactGroup fromCursor(Cursor cursor) {
		ContactGroup group = new ContactGroup();
		group.groupId = CursorUtils.getString(cursor, "groupId");
		group.name = CursorUtils.getString(cursor, "groupName");
		group.localId = CursorUtils.getString(cursor, "groupLocalId");
		group.localDeleted = CursorUtils.getBoolean(cursor, "groupLocalDeleted");
		return group;
	}

	public static ContactGroup fromJson(org.b.d json) {
		ContactGroup group = null;
		if(json != null) {
			group = new ContactGroup();
			group.groupId = JsonUtil.getString(json, "id");
			group.name = JsonUtil.getString(json, "name");
			group.localDeleted = false;
			// Groups that come from the server start with an empty local id.
			group.localId = "";
		}
		return group;
	}

	/**
	 * For the key x'y the clause is groupId = 'x''y'.
	 */
	@Override
	public String toWhereClause(String key) {
		// quotes in the key are doubled so it stays a single SQL string literal
		return "groupId = '" + (key == null ? null : key.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("groupId", groupId);
		values.put("groupName", name);
		values.put("groupLocalId", localId);
		values.put("groupLocalDeleted", localDeleted ? 1 : 0);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		ContentValues values = toContentValues();
		// With groupLocalId removed, an update built from these values does not overwrite the
		// local id written at insert.
		values.remove("groupLocalId");
		return values;
	}

	@Override
	public String getTableName() {
		return "ContactGroup";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(groupId);
	}

	@Override
	public String getKeyColumn() {
		return "groupId";
	}

	@Override
	public String getKey() {
		return groupId;
	}
}
