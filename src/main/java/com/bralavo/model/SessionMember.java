/*
 * Maps one account's membership in a session to the sessionMembers table. The key is computed
 * rather than stored: getKey joins sessionId and accountId with an underscore, so s1 and a2 give
 * s1_a2. Both the smId column and the where clause use that key.
 */
package com.bralavo.model;

import android.content.ContentValues;

public final class SessionMember implements DbEntity {
	public String sessionId;
	public String accountId;

	@Override
	public String toWhereClause(String key) {
		// quotes in the key are doubled so it stays a single SQL string literal
		return "smId = '" + (key == null ? null : key.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// smId is recomputed from the two fields, so changing either field changes which row the
		// where clause targets.
		values.put("smId", getKey());
		values.put("smAccountId", accountId);
		values.put("smSessionId", sessionId);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "sessionMembers";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(getKey());
	}

	@Override
	public String getKeyColumn() {
		return "smId";
	}

	@Override
	public String getKey() {
		return sessionId + "_" + accountId;
	}
}
