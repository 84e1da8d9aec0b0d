/*
 * Records that a contact, identified by email, belongs to a group, as one row of
 * ContactGroupRelation. makeKey derives the same row id from the same email and group id each
 * time. toUpdateValues removes cgrLocalId, so updates keep the stored local id. fromCursor reads
 * the same cgr-prefixed columns that toContentValues writes.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.HashUtil;

/**
 * 联系人和组之间的关系
 */
public final class ContactGroupRelation implements Record {
	/**
	 * 标识
	 */
	public String id;
	/**
	 * 联系人邮箱
	 */
	public String contactEmail;
	/**
	 * 联系人组Id
	 */
	public String groupId;
	public String localId;
	/**
	 * 是否本地删除
	 */
	public boolean localDeleted;

	/**
	 * Hashes contactEmail_groupId: email e and group g1 hash the text e_g1.
	 */
	public static String makeKey(String contactEmail, String groupId) {
		return HashUtil.hash((contactEmail + "_" + groupId));
	}

	// 读入一个 ContactGroupRelation
	public static ContactGroupRelation fromCursor(Cursor cursor) {
		ContactGroupRelation cgr = new ContactGroupRelation();
		cgr.id = CursorUtils.readString(cursor, "cgrId");
		cgr.contactEmail = CursorUtils.readString(cursor, "cgrContactEmail");
		cgr.groupId = CursorUtils.readString(cursor, "cgrGroupId");
		cgr.localId = CursorUtils.readString(cursor, "cgrLocalId");
		cgr.localDeleted = CursorUtils.readBoolean(cursor, "cgrLocalDeleted");
		return cgr;
	}

	@Override
	public String whereById(String id) {
		// single quotes inside the value are doubled so it stays one literal
		return "cgrId = '" + (id == null ? null : id.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("cgrId", id);
		values.put("cgrGroupId", groupId);
		values.put("cgrContactEmail", contactEmail);
		values.put("cgrLocalId", localId);
		// Put as a Boolean value, not as 1 or 0.
		values.put("cgrLocalDeleted", localDeleted);
		return values;
	}

	@Override
	public ContentValues toUpdateValues() {
		// Same columns as toContentValues except cgrLocalId.
		ContentValues values = toContentValues();
		values.remove("cgrLocalId");
		return values;
	}

	@Override
	public String getTableName() {
		return "ContactGroupRelation";
	}

	@Override
	public String getIdWhereClause() {
		return whereById(id);
	}

	@Override
	public String getIdColumn() {
		return "cgrId";
	}

	@Override
	public String getId() {
		return id;
	}
}
