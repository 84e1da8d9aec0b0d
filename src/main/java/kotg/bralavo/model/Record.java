package kotg.bralavo.model;

import android.content.ContentValues;

/**
 * One table row. primaryCondition is the WHERE text matching this row's id.
 */
public interface Record {
	public String idCondition(String id);

	public ContentValues toValues();

	public ContentValues toUpdateValues();

	public String tableName();

	public String primaryCondition();

	public String idColumn();

	public String getId();
}
