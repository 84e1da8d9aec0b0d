/*
 * The contract every stored model meets: a table name, a key column and key value, a where clause,
 * and the column values for insert and update.
 */
package com.bralavo.model;

import android.content.ContentValues;

public interface DbEntity {
	String toWhereClause(String key);

	ContentValues toContentValues();

	ContentValues toUpdateContentValues();

	String getTableName();

	String getWhereClause();

	String getKeyColumn();

	String getKey();
}
