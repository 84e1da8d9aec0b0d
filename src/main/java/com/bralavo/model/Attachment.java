/*
 * Maps a document attachment between a database row, ContentValues and the DbEntity table
 * "Attatchments" keyed by attId. It is read only from a cursor, and inserts and updates write the
 * same values.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;

public final class Attachment implements DbEntity {
	public String id;
	public String docId;
	public String href;
	public int order;
	public String url;
	/**
	 * Starts empty for new objects; fromCursor replaces it with the stored column value.
	 */
	public String saveFileName = "";
	public long contentLength;
	public long createdAt;

	public static Attachment fromCursor(Cursor cursor) {
		Attachment attach = new Attachment();

		attach.docId = CursorUtils.getString(cursor, "attDocId");
		attach.createdAt = CursorUtils.getLong(cursor, "attCreateAt");
		attach.href = CursorUtils.getString(cursor, "attHref");
		attach.id = CursorUtils.getString(cursor, "attId");
		attach.order = CursorUtils.getInt(cursor, "attOrder");
		attach.url = CursorUtils.getString(cursor, "attUrl");
		attach.saveFileName = CursorUtils.getString(cursor, "attSaveFileName");
		attach.contentLength = CursorUtils.getLong(cursor, "attContentLength");

		return attach;
	}

	@Override
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put("attId", this.id);
		values.put("attDocId", this.docId);
		values.put("attCreateAt", this.createdAt);
		values.put("attHref", this.href);
		values.put("attOrder", this.order);
		values.put("attUrl", this.url);
		values.put("attSaveFileName", this.saveFileName);
		values.put("attContentLength", this.contentLength);

		return values;
	}

	@Override
	public final String toWhereClause(String key) {
		// quotes inside the key are doubled so the literal stays closed
		return "attId = \"" + String.valueOf(key).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Key included, so an update rewrites attId with its own value.
	 */
	@Override
	public final ContentValues toUpdateContentValues() {
		return this.toContentValues();
	}

	@Override
	public final String getTableName() {
		return "Attatchments";
	}

	@Override
	public final String getWhereClause() {
		// e.g. id a"1 gives attId = "a""1".
		return toWhereClause(this.id);
	}

	@Override
	public final String getKeyColumn() {
		return "attId";
	}

	@Override
	public final String getKey() {
		return this.id;
	}

}
