/*
 * Stand-in for SQLCipher for Android's SQLiteOpenHelper (its native library cannot load on a JVM):
 * hands on to the platform android.database.sqlite.SQLiteOpenHelper, which really opens, creates and
 * upgrades the database file and calls back onCreate/onUpgrade with the database wrapped. The
 * password is ignored: the file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper
{
	private final android.database.sqlite.SQLiteOpenHelper helper;

	public SQLiteOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version)
	{
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version)
		{
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db)
			{
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
			{
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/** Opens (creating or upgrading as needed) the database; the password is ignored. */
	public SQLiteDatabase getWritableDatabase(String password)
	{
		return new SQLiteDatabase(helper.getWritableDatabase());
	}

	public void close()
	{
		helper.close();
	}
}
