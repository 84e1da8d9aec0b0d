/*
 * Represents a stored document and maps it between server JSON, a Cursor and ContentValues for the
 * Documents table, keyed by docId. fromJson fills the common fields and then branches on the type:
 * File and Image read file details, Web and WebClip build an Attachment list, and Note reads an
 * author and a revision. Attachments live only on the object, since neither fromCursor nor
 * toContentValues touches them. The where clause quotes the id with double quotes.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CommonUtils;
import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class Document implements DbEntity {
	public String id;
	public String href;
	public String type;
	public long createdAt;
	public String title;
	public String url;
	public String digest;
	/**
	 * Starts empty because fromJson never sets body, so a parsed document writes an empty string
	 * rather than null.
	 */
	public String body = "";
	public String imageFileName;
	public String imageName;
	public int contentLength;
	public boolean localEdit;
	public boolean localDeleted;
	public String localId;
	public String oldRevision;
	public String newRevision;
	public String noteAuthor;
	public List attachments;

	public static Document fromCursor(Cursor cursor) {
		Document doc = new Document();
		doc.id = CursorUtils.getString(cursor, "docId");
		doc.createdAt = CursorUtils.getLong(cursor, "docCreateAt");
		doc.href = CursorUtils.getString(cursor, "docHref");
		doc.imageFileName = CursorUtils.getString(cursor, "docImageFileName");
		doc.imageName = CursorUtils.getString(cursor, "docImageName");
		doc.contentLength = CursorUtils.getInt(cursor, "docContentLength");
		doc.type = CursorUtils.getString(cursor, "docType");
		doc.url = CursorUtils.getString(cursor, "docUrl");
		doc.digest = CursorUtils.getString(cursor, "docWebDigest");
		doc.title = CursorUtils.getString(cursor, "docWebTitle");
		doc.body = CursorUtils.getString(cursor, "docBody");
		doc.noteAuthor = CursorUtils.getString(cursor, "docNoteAuthor");
		// Column names are spelled Revsion, and they must match the keys in toContentValues.
		doc.oldRevision = CursorUtils.getString(cursor, "docOldRevsion");
		doc.newRevision = CursorUtils.getString(cursor, "docNewRevsion");
		doc.localDeleted = CursorUtils.getBoolean(cursor, "docLocalDeleted");
		doc.localId = CursorUtils.getString(cursor, "docLocalId");
		doc.localEdit = CursorUtils.getBoolean(cursor, "docLocalEdit");
		return doc;
	}

	public static Document fromJson(org.b.d json) {
		Document entry = null;
		if (json != null) {
			entry = new Document();
			// createdAt stays 0 when JsonUtil.getDate returns null.
			if (JsonUtil.getDate(json, "createdAt") != null) {
				entry.createdAt = JsonUtil.getDate(json, "createdAt").getTime();
			}
			// The rhref value wins, and href is read only when CommonUtils.isEmpty reports rhref
			// empty.
			entry.href = JsonUtil.getString(json, "rhref");
			if (CommonUtils.isEmpty(entry.href)) {
				entry.href = JsonUtil.getString(json, "href");
			}
			entry.id = JsonUtil.getString(json, "id");
			entry.type = JsonUtil.getString(json, "type");
			entry.url = JsonUtil.getString(json, "url");
			entry.localEdit = false;
			// Documents parsed from the server start with an empty local id, no local edit and
			// localDeleted left false.
			entry.localId = "";
			entry.digest = JsonUtil.getString(json, "digest");
			entry.title = JsonUtil.getString(json, "title");

			// The comparison ignores case, so file and FILE both take this first branch.
			if (entry.type.equalsIgnoreCase("File") || entry.type.equalsIgnoreCase("Image")) {
				entry.imageFileName = JsonUtil.getString(json, "filename");
				entry.imageName = JsonUtil.getString(json, "name");
				entry.contentLength = JsonUtil.getInt(json, "contentLength");

			} else if (entry.type.equalsIgnoreCase("Web") || entry.type.equalsIgnoreCase("WebClip")) {
				org.b.b_2 attachments = json.k("attachments");
				if (attachments != null) {
					entry.attachments = new ArrayList();
					for (int i = 0; i < attachments.a(); i++) {
						try {
							// A failure while reading one entry skips only that attachment, and
							// the loop goes on to the next index.
							org.b.d obj = attachments.e(i);
							// Every attachment copies the parent document's id and creation time.
							String docId = entry.id;
							long createdAt = entry.createdAt;
							Attachment attachment = new Attachment();
							attachment.docId = docId;
							attachment.createdAt = createdAt;
							attachment.href = JsonUtil.getString(obj, "href");
							attachment.order = JsonUtil.getInt(obj, "order");
							attachment.url = JsonUtil.getString(obj, "url");
							attachment.contentLength = JsonUtil.getLong(obj, "contentLength");
							// the attachment key is the encoded url followed by the document id
							attachment.id = URLEncoder.encode(attachment.url + docId);
							// For url a b and document id 7 the key is a+b7, because the
							// one-argument URLEncoder.encode writes spaces as plus signs.
							entry.attachments.add(attachment);
						} catch (org.b.c_2 e) {
						}
					}
				}
			} else if (entry.type.equalsIgnoreCase("Note")) {
				entry.noteAuthor = JsonUtil.getString(json, "author");
				// The JSON key revsion fills newRevision, and oldRevision is not set here.
				entry.newRevision = JsonUtil.getString(json, "revsion");
			}

		}
		return entry;
	}

	/**
	 * For the id x"y the clause is docId = "x""y".
	 */
	@Override
	public String toWhereClause(String id) {
		// quotes in the id are doubled so it stays a single SQL string literal
		return "docId = \"" + (id == null ? null : id.replace("\"", "\"\"")) + "\"";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("docId", id);
		values.put("docHref", href);
		values.put("docImageFileName", imageFileName);
		values.put("docImageName", imageName);
		values.put("docContentLength", contentLength);
		values.put("docType", type);
		values.put("docUrl", url);
		values.put("docWebDigest", digest);
		values.put("docWebTitle", title);
		values.put("docCreateAt", createdAt);
		values.put("docBody", body);
		values.put("docNoteAuthor", noteAuthor);
		values.put("docOldRevsion", oldRevision);
		values.put("docNewRevsion", newRevision);
		// Booleans are stored as 1 or 0 for fromCursor to read back.
		values.put("docLocalDeleted", localDeleted ? 1 : 0);
		values.put("docLocalId", localId);
		values.put("docLocalEdit", localEdit ? 1 : 0);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		ContentValues values = toContentValues();
		// Update values leave out docLocalId, so an update does not overwrite the local id written
		// at insert.
		values.remove("docLocalId");
		return values;
	}

	@Override
	public String getTableName() {
		return "Documents";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(id);
	}

	@Override
	public String getKeyColumn() {
		return "docId";
	}

	@Override
	public String getKey() {
		return id;
	}
}
