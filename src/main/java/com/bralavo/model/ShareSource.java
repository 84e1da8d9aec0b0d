/*
 * Maps one row of the ShareSource table to an object and back for the DbEntity storage code.
 * fromCursor reads five columns by name, and toContentValues writes the same five for both inserts
 * and updates. sourceId is the key that getWhereClause, getKey and getKeyColumn expose.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;

/**
 * Represents a share source row in the local database.
 *
 */
public final class ShareSource implements DbEntity {
	public String sourceId;
	public String sourceAccountId;
	public String sourceAssetId;
	public String sourceComment;
	public long sourceDate;
	
	/**
	 * Gets a new ShareSource from the specified DB cursor.
	 */
	public static ShareSource fromCursor(Cursor cursor) {
		ShareSource folder = new ShareSource();
		folder.sourceId = CursorUtils.getString(cursor, "sourceId");
		folder.sourceAccountId = CursorUtils.getString(cursor, "sourceAccountId");
		folder.sourceAssetId = CursorUtils.getString(cursor, "sourceAssetId");
		folder.sourceComment = CursorUtils.getString(cursor, "sourceComment");
		folder.sourceDate = CursorUtils.getLong(cursor, "sourceDate");
		return folder;
	}

	/**
	 * Single quotes in the key are doubled so it stays one SQL literal: a'b gives sourceId =
	 * 'a''b'. A null key produces the text null inside the quotes.
	 */
	@Override
	public String toWhereClause(String key) {
		// escape single quotes so the key stays inside the SQL literal
		return "sourceId = '" + (key == null ? null : key.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("sourceId", this.sourceId);
		values.put("sourceAccountId", this.sourceAccountId);
		values.put("sourceAssetId", this.sourceAssetId);
		values.put("sourceComment", this.sourceComment);
		values.put("sourceDate", this.sourceDate);
		return values;
	}
	/**
	 * Updates write the same columns as inserts, including the key column.
	 */
	@Override
	public ContentValues toUpdateContentValues() {
		return toContentValues();
	}
	@Override
	public String getTableName() {
		return "ShareSource";
	}
	@Override
	public String getWhereClause() {
		return toWhereClause(this.sourceId);
	}
	@Override
	public String getKeyColumn() {
		return "sourceId";
	}
	@Override
	public String getKey() {
		return this.sourceId;
	}
	
	

	
}
