/*
 * Represents a contact group as a row of the ContactGroup table, keyed by groupId. fromJson builds
 * a server copy with an empty localId that is not deleted, while fromCursor restores all four
 * columns. toUpdateValues drops groupLocalId, so an update never overwrites the local id stored in
 * the row.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;

import java.io.Serializable;

/**
 * 联系人组
 */
public final class ContactGroup implements Serializable, Record {

	/**
	 * 组唯一标识
	 */
	public String id;
	/**
	 * 组名
	 */
	public String name;
	/**
	 * Empty for groups that come from the server; set only when read from a row.
	 */
	public String localId;
	/**
	 * 是否本地删除
	 */
	public boolean localDeleted;

	/**
	 * 读取一个ContactGroup
	 */
	public static ContactGroup fromCursor(Cursor cursor) {
		ContactGroup group = new ContactGroup();
		group.id = CursorUtils.readString(cursor, "groupId");
		group.name = CursorUtils.readString(cursor, "groupName");
		group.localId = CursorUtils.readString(cursor, "groupLocalId");
		group.localDeleted = CursorUtils.readBoolean(cursor, "groupLocalDeleted");
		return group;
	}

	/**
	 * 从json对象中生成一个ContactGroup
	 */
	public static ContactGroup fromJson(org.b.d jobj) {
		if (jobj != null) {
			ContactGroup group = new ContactGroup();
			group.id = JsonHelper.optString(jobj, "id");
			group.name = JsonHelper.optString(jobj, "name");
			group.localDeleted = false;
			// Server groups have no local id, so an empty string is stored rather than null.
			group.localId = "";
			return group;
		}
		return null;
	}

	@Override
	public String whereById(String id) {
		// single quotes inside the value are doubled so it stays one literal
		return "groupId = '" + (id == null ? null : id.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("groupId", id);
		values.put("groupName", name);
		values.put("groupLocalId", localId);
		// Stored as 1 or 0.
		values.put("groupLocalDeleted", localDeleted ? 1 : 0);
		return values;
	}

	@Override
	public ContentValues toUpdateValues() {
		// Starts from the insert values and then removes the local id, so any column added to
		// toContentValues is also updated.
		ContentValues values = toContentValues();
		values.remove("groupLocalId");
		return values;
	}

	@Override
	public String getTableName() {
		return "ContactGroup";
	}

	@Override
	public String getIdWhereClause() {
		return whereById(id);
	}

	@Override
	public String getIdColumn() {
		return "groupId";
	}

	@Override
	public String getId() {
		return id;
	}
}
