/*
 * Stand-in for SQLCipher for Android's SQLiteDatabase (served only as an AAR whose native library is
 * built for Android and cannot load on a JVM): a plain wrapper over the platform
 * android.database.sqlite.SQLiteDatabase, with no encryption. loadLibs does nothing.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase
{
	public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;

	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db)
	{
		this.db = db;
	}

	/** No native library to load: the platform SQLite is used. */
	public static void loadLibs(Context context)
	{
	}

	public void beginTransaction()
	{
		db.beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		db.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		db.endTransaction();
	}

	public void execSQL(String sql)
	{
		db.execSQL(sql);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy)
	{
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit)
	{
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return db.rawQuery(sql, selectionArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values)
	{
		return db.insert(table, nullColumnHack, values);
	}

	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm)
	{
		return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs)
	{
		return db.delete(table, whereClause, whereArgs);
	}

	public void setLockingEnabled(boolean lockingEnabled)
	{
		db.setLockingEnabled(lockingEnabled);
	}

	public void close()
	{
		db.close();
	}
}
