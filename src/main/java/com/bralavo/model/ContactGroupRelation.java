/*
 * Links one contact email to one group as a row of ContactGroupRelation, keyed by cgrId. buildId
 * derives that key from the group id and email alone. The where clause and getKey both use id, so
 * id must be set, typically from buildId, before the entity is written.
 */
package com.bralavo.model;

import android.content.ContentValues;

import com.bralavo.util.CryptoUtils;

public final class ContactGroupRelation implements DbEntity {
	public String id;
	public String groupId;
	public String contactEmail;
	public String localId;
	public boolean localDeleted;

	/**
	 * Joins the group id and the email with an underscore and passes the result to
	 * CryptoUtils.md5; for example, g1 and x give md5 of the string g1_x.
	 */
	public static String buildId(String groudId, String contactEmail) {
		return CryptoUtils.md5(groudId + "_" + contactEmail);
	}

	@Override
	public String toWhereClause(String key) {
		// quotes in the key are doubled so it stays a single SQL string literal
		return "cgrId = '" + (key == null ? null : key.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("cgrId", id);
		values.put("cgrGroupId", groupId);
		values.put("cgrContactEmail", contactEmail);
		values.put("cgrLocalId", localId);
		values.put("cgrLocalDeleted", localDeleted);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		ContentValues values = toContentValues();
		// As in ContactGroup, update values omit the local id column, so an update does not
		// rewrite it.
		values.remove("cgrLocalId");
		return values;
	}

	@Override
	public String getTableName() {
		return "ContactGroupRelation";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(id);
	}

	@Override
	public String getKeyColumn() {
		return "cgrId";
	}

	@Override
	public String getKey() {
		return id;
	}
}
