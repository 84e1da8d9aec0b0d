/*
 * Maps a session to the session table, keyed by sessionId, storing its id, its document id and its
 * sync key. The members list is held only on the object, and toContentValues does not write it.
 */
package com.bralavo.model;

import android.content.ContentValues;

import java.util.List;

public final class Session implements DbEntity {
	public String id;
	public String docId;
	public String syncKey;
	public List members;

	/**
	 * For the key s"1 the clause is sessionId = "s""1".
	 */
	@Override
	public String toWhereClause(String key) {
		// quotes in the key are doubled so it stays a single SQL string literal
		return "sessionId = \"" + (key == null ? null : key.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("sessionId", id);
		values.put("sessionDocId", docId);
		values.put("sessionSyncKey", syncKey);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "session";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(id);
	}

	@Override
	public String getKeyColumn() {
		return "sessionId";
	}

	@Override
	public String getKey() {
		return id;
	}
}
