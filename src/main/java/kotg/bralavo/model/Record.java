package kotg.bralavo.model;

import android.content.ContentValues;

/**
 * One table row. getIdWhereClause is the WHERE text matching this row's id.
 */
public interface Record {
	public String whereById(String id);

	public ContentValues toContentValues();

	public ContentValues toUpdateValues();

	public String getTableName();

	public String getIdWhereClause();

	public String getIdColumn();

	public String getId();
}
