/*
 * Holds one tag and its sharing details, and converts it from a cursor or an org.b.d object and
 * into ContentValues for the Tags table. Sharing is kept in a TagShare that is stored as flat
 * columns. When a tag has no share, the owner and user list columns are written as empty strings,
 * and TagShare.fromCursor reads that back as no share. Inserts also write tagLocalId, while
 * updates leave that column as it is.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;

public final class Tag implements Serializable, Record {
	
	public String id;
	public String label;
	public boolean immutable;
	public boolean localDeleted;
	public String localId;
	public TagShare share;
	
	/**
	 * share ends up null when both share columns in the row are empty.
	 */
	public static Tag fromCursor(Cursor cursor) {
		Tag info = new Tag();
		info.id = CursorUtils.readString(cursor, "tagId");
		info.label = CursorUtils.readString(cursor, "tagLabel");
		info.immutable = CursorUtils.readBoolean(cursor, "tagImmutable");
		info.localDeleted = CursorUtils.readBoolean(cursor, "tagLocalDeleted");
		info.localId = CursorUtils.readString(cursor, "tagLocalId");
		info.share = TagShare.fromCursor(cursor);
		return info;
	}

	public static Tag fromJson(org.b.d jsonObject) {
		Tag tag = new Tag();
		tag.id = JsonHelper.optString(jsonObject, "id");
		tag.label = JsonHelper.optString(jsonObject, "label");
		tag.immutable = JsonHelper.optBoolean(jsonObject, "immutable");
		// A tag built this way counts as not deleted locally, and its local id is set to its id.
		tag.localDeleted = false;
		tag.localId = tag.id;
		org.b.d shareObject = jsonObject.l("share");
		// share stays null when the lookup for share returns null.
		if (null != shareObject) {
			tag.share = TagShare.fromJson(shareObject);
		}
		return tag;
	}
	
	/**
	 * Example: the id a"b gives tagId = "a""b".
	 */
	@Override
	public String whereById(String id) {
		// Quotes are doubled so the id stays inside the quoted SQL value.
		return "tagId" + " = \"" + String.valueOf(id).replace("\"", "\"\"") + "\"";
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("tagId", this.id);
		cv.put("tagLabel", this.label);
		cv.put("tagImmutable", this.immutable ? 1 : 0);
		cv.put("tagLocalDeleted", this.localDeleted ? 1 : 0);
		cv.put("tagLocalId", this.localId);
		if (null != this.share) {
			cv.put("tagShareOwnerId", this.share.owner);
			cv.put("tagAdminContent", this.share.adminContent ? 1 : 0);
			// A null or empty user list is stored as an empty string rather than as an encoded
			// list.
			if (null != this.share.userList && this.share.userList.size() > 0) {
				cv.put("tagShareUserList", new org.b.b_2(this.share.userList).toString());
			} else {
				cv.put("tagShareUserList", "");
			}
		} else {
			// With no share, tagAdminContent is left out of these values entirely.
			cv.put("tagShareOwnerId", "");
			cv.put("tagShareUserList", "");
		}
		return cv;
	}
	
	@Override
	public ContentValues toUpdateValues() {
		// Writes the same columns as toContentValues except tagLocalId, so an update keeps the
		// row's existing local id.
		ContentValues cv = new ContentValues();
		cv.put("tagId", this.id);
		cv.put("tagLabel", this.label);
		cv.put("tagImmutable", this.immutable ? 1 : 0);
		cv.put("tagLocalDeleted", this.localDeleted ? 1 : 0);

		if (null != this.share) {
			cv.put("tagShareOwnerId", this.share.owner);
			cv.put("tagAdminContent", this.share.adminContent ? 1 : 0);
			if (null != this.share.userList && this.share.userList.size() > 0) {
				cv.put("tagShareUserList", new org.b.b_2(this.share.userList).toString());
			} else {
				cv.put("tagShareUserList", "");
			}
		} else {
			cv.put("tagShareOwnerId", "");
			cv.put("tagShareUserList", "");
		}
		return cv;
	}
	
	@Override
	public String getTableName() {
		return "Tags";
	}
	
	@Override
	public String getIdWhereClause() {
		return whereById(this.id);
	}

	@Override
	public String getIdColumn() {
		return "tagId";
	}

	@Override
	public String getId() {
		return this.id;
	}
	
}
