/*
 * Holds one attachment of a document and copies it to and from a row of the Attatchments table,
 * using att-prefixed column names. fromCursor reads every column that toContentValues writes, and
 * updates reuse the full insert values. Rows are found by attId, which the where clause puts
 * inside double quotes.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import kotg.bralavo.util.CursorUtils;

public final class Attachment implements Record {
	public String id;
	public String documentId;
	public long createdAt;
	public String href;
	/**
	 * Position as stored in the attOrder column; nothing in this class assigns it.
	 */
	public int order;
	public String url;
	/**
	 * Empty string until a cursor or a caller sets it.
	 */
	public String saveFileName = "";
	public long contentLength;

	// 读入一个Attachment
	public static Attachment fromCursor(Cursor cursor) {
		Attachment att = new Attachment();
		att.documentId = CursorUtils.readString(cursor, "attDocId");
		att.createdAt = CursorUtils.readLong(cursor, "attCreateAt");
		att.href = CursorUtils.readString(cursor, "attHref");
		att.id = CursorUtils.readString(cursor, "attId");
		att.order = CursorUtils.readInt(cursor, "attOrder");
		att.url = CursorUtils.readString(cursor, "attUrl");
		att.saveFileName = CursorUtils.readString(cursor, "attSaveFileName");
		att.contentLength = CursorUtils.readLong(cursor, "attContentLength");
		return att;
	}

	@Override
	public String whereById(String attId) {
		// double quotes inside the value are doubled so it stays one literal
		return "attId = \"" + (attId == null ? null : attId.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("attId", id);
		values.put("attDocId", documentId);
		values.put("attCreateAt", createdAt);
		values.put("attHref", href);
		values.put("attOrder", order);
		values.put("attUrl", url);
		values.put("attSaveFileName", saveFileName);
		values.put("attContentLength", contentLength);
		return values;
	}

	@Override
	public ContentValues toUpdateValues() {
		// An update rewrites every column, including attId.
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "Attatchments";
	}

	@Override
	public String getIdWhereClause() {
		return whereById(id);
	}

	@Override
	public String getIdColumn() {
		return "attId";

	}

	@Override
	public String getId() {
		return id;
	}
}
